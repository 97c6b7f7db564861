/*
 * Holds ad targeting and refresh settings filled through the nested Builder. The setters are
 * package-private, so outside code fills an instance only via Builder and then reads it through
 * the getters.
 */
package com.mobvista.cloud.sdk;

import java.util.Date;

public class AdOption
{
	public static int GENDER_MALE = 0x1;

	public static int GENDER_FEMALE = 0x2;

	private Builder mBuilder = null;

	/**
	 * Stays 20 unless Builder.setRefreshTime is called.
	 */
	private int RefreshTime = 20;

	private int Age = 0;

	private int Gender = 0;

	private Date Birthday = null;

	public int getAge()
	{
		return Age;

	}

	public Date getBirthday()
	{
		return Birthday;
	}

	public int getGender()
	{
		return Gender;
	}

	public int getRefreshTime()
	{

		return RefreshTime;
	}

	void setmAge(int age)
	{
		this.Age = age;
	}

	void setmBirthday(Date Birthday)
	{
		this.Birthday = Birthday;

	}

	void setmGender(int gender)
	{
		this.Gender = gender;
	}

	void setmRefreshTime(int time)
	{
		this.RefreshTime = time;
	}

	public static class Builder
	{
		private final AdOption option = new AdOption();

		public Builder setAge(int age)
		{
			option.setmAge(age);
			return this;
		}

		public Builder setGender(int gender)
		{
			option.setmGender(gender);
			return this;
		}

		public Builder setBirthday(Date birthday)
		{
			option.setmBirthday(birthday);
			return this;
		}

		public Builder setRefreshTime(int time)
		{
			option.setmRefreshTime(time);
			return this;
		}

		/**
		 * Each build returns the same instance the builder has been filling, so later setter calls
		 * on that builder still change an option already handed out.
		 */
		public AdOption build()
		{
			option.mBuilder = this;
			return option;
		}
	}
}
