/*
 * Declares an empty class with no fields, constructors or methods.
 */
package telvadex.babysleep;

public class MyRemoteControlEventReceiver
{
}
