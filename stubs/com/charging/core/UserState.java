/*
 * Stand-in for the charging/offer SDK (outside code, not served): the user state its callback fills.
 */
package com.charging.core;

public class UserState {
    public boolean flag;
}
