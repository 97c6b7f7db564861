package eu.welvavio.androidemu.origbc;

// The launcher under its second name
public class MainActivity extends eu.welvavio.androidemu.gbcdroid.MainActivity
{
}
