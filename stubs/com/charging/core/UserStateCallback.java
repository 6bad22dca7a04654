/*
 * Stand-in for the charging/offer SDK (outside code, not served): the app's answer to the SDK's
 * user-state questions. The stand-in SDK never asks (its features are off).
 */
package com.charging.core;

public abstract class UserStateCallback {
    public abstract void isPrimeUser(UserState state);

    public abstract void setStateFlag(UserState state);
}
