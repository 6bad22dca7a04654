/*
 * Animation Property whose set moves a View vertically by casting the target to View and the value
 * to Float for setTranslationY.
 */
package com.zentelin.iphone.launcher;

import android.util.Property;
import android.view.View;

 final class DirectionYProperty extends Property {
   DirectionYProperty() {
    super(null , null);
   }

   @Override
   public void set(Object obj , Object value) {
    ((View) obj).setTranslationY((Float) value);
   }

   @Override
   public Object get(Object obj) {
    return null;
   }
  };
