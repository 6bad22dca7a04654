package com.zentelin.iphone.launcher;

 /**
  * Declares no members, so implementers take on no methods.
  */
 public interface Workspace$FindNearestPointer {
 }
