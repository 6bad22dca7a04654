/*
 * Animation Property whose set moves a View horizontally by casting the target to View and the
 * value to Float for setTranslationX.
 */
package com.zentelin.iphone.launcher;

import android.util.Property;
import android.view.View;

 final class DirectionXProperty extends Property {
   DirectionXProperty() {
    super(null , null);
   }

   @Override
   public void set(Object obj , Object value) {
    ((View) obj).setTranslationX((Float) value);
   }

   @Override
   public Object get(Object obj) {
    return null;
   }
  };
