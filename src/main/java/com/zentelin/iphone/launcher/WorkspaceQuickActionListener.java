/*
 * Carries out the action picked from a workspace item's quick-action menu, for one item fixed at
 * construction. onActionClick first derives a package name from the item, then branches on the
 * integer action id: app details, removal, uninstall, widget resize, item or folder editing,
 * sharing, gesture setup and two widget-settings screens. Removal first goes through
 * unRemoveAboutPFolder. When the removed view sat in the hotseat, it also updates the dock layout
 * and the stored dock count. Most branches log an analytics event named by where the item sits,
 * desktop or dock.
 */
package com.zentelin.iphone.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.premium.PremiumChecker;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.dialog.MaterialDialog;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.util.AppUtil;
import com.zentelin.iphone.launcher.widget.HotseatCellLayout;
import com.zentelin.iphone.launcher.widget.QuickAction.OnActionListener;
import com.zentelin.iphone.widget.clock.ClockSettingActivity;
import com.zentelin.iphone.widget.freestyle.FreeStyleSettingActivity;

import java.util.List;

 final class WorkspaceQuickActionListener implements OnActionListener {
   /**
    * Workspace through which the actions reach the launcher, the drag controller and the layouts.
    */
   final Workspace workspace;
   /**
    * The item the menu was opened for. The view field is read only by folder editing; the other
    * branches use the view passed to onActionClick.
    */
   final ItemInfo info;
   final View view;

   WorkspaceQuickActionListener(Workspace workspace , ItemInfo info ,
     View view) {
    super();
    this.workspace = workspace;
    this.info = info;
    this.view = view;
   }

       /**
        * Shows a notice and returns true when the item is the private folder
        * and it still holds apps, so it must not be removed.
        *
        * @param item the item to be removed
        * @return true if the removal has to be skipped
        */
       private boolean unRemoveAboutPFolder(ItemInfo item) {

        boolean result = false;
        if (item instanceof FolderInfo
          && item.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
         // Apps stored as private folder members. The folder counts as holding apps only if at
         // least one entry is non-null, so an empty list, or one holding only nulls, lets removal
         // go ahead.
         List<ComponentName> privateFolderAppList = AppUtil.getComponentNameList(SettingData.getCommonPrivateFolderApps(
             workspace.mLauncher));;

         boolean isEmpty = true;
         if (!privateFolderAppList.isEmpty()) {
           for (int i = 0; i < privateFolderAppList.size(); i++) {
            if (privateFolderAppList.get(i) != null) {
             isEmpty = false;
             break;
        }
           }
          }

        if (!isEmpty) {
          // The notice is shown here, so the caller only has to return.
          EditModePagedView.showPFolderUnRemoveNotifyDialog(workspace.mLauncher);
          result = true;
        }
       }
       return result;
      }

      /**
       * The view parameter shadows the field. Remove and resize act on the clicked view passed in,
       * while folder editing uses this.view.
       */
      @Override
      public void onActionClick(int actionId , View view , Object object) {
       // The object must be a DropTarget.DragObject, or this cast throws. The remove and
       // widget-settings actions read it.
       DropTarget.DragObject dragObject = (DropTarget.DragObject) object;
       // Stays null for folders, widgets and other item types, and also when reading the name
       // throws, for example on a null componentName, which is caught below. The app-details,
       // uninstall and share actions then do nothing.
       String packageName = null;
       try {
        if (this.info instanceof AppInfo) {
          ComponentName name = ((AppInfo) this.info).componentName;
          packageName = name.getPackageName();
       } else if (this.info instanceof ShortcutInfo) {
          packageName = ((ShortcutInfo) this.info).getPackageName();
       } else if (this.info instanceof PendingAddItemInfo) {
          ComponentName name = ((PendingAddItemInfo) this.info).
                componentName;
           packageName = name.getPackageName();
         }
       } catch (Exception e) {

       }
       switch (actionId) {
       case 101:
         if (packageName != null) {
          Launcher mLauncher = workspace.mLauncher;

          final String appPackage = packageName;
          final Intent intent = new Intent();

          // API 9 and later open the system app details screen with a package: URI. Older versions
          // target the settings app's details component and pass the package name in two extras.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
           intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
           final Uri uri = Uri.fromParts("package", appPackage, null);
           intent.setData(uri);
        } else {
           intent.setAction(Intent.ACTION_VIEW);
           intent.setComponent(new ComponentName("com.android.settings" ,
            "com.android.settings.InstalledAppDetails"));
           intent.putExtra("com.android.settings.ApplicationPkgName" , appPackage);
           intent.putExtra("pkg" , packageName);
          }
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          LauncherUtils.safeStartActivity(mLauncher , intent);
          // Only desktop and dock items are logged. The settings screen still opens for items in
          // other containers.
          if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "AppInfo_Desktop");
        } else if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "AppInfo_Dock");
          }
       }
       break;
       case 102:
         // Shortcuts that isAllAppsShortcutRank flags are removed only after confirmation; nothing
         // changes unless the positive button is pressed.
         if (this.info instanceof ShortcutInfo && this.workspace.mLauncher.isAllAppsShortcutRank((ShortcutInfo) info)) {
           final MaterialDialog dialog = new MaterialDialog(this.workspace.mLauncher);
           dialog.setTitle(R.string.quick_action_delete_allapp_notice_title);
           final TextView contentTV = new TextView(this.workspace.mLauncher);
           contentTV.setText(this.workspace.getResources().getString(R.string.quick_action_delete_allapp_notice_message));
           contentTV.setTextSize(18);
           contentTV.setPadding(20 , 10 , 10 , 20);
           contentTV.setTextColor(Color.BLACK);
           dialog.setContentView(contentTV);
           dialog.setPositiveButton(R.string.quick_action_delete_allapp_notice_remove
                                                ,
             new View.OnClickListener() {
              @Override
              public void onClick(View v) {
               // Detaches the view, drops it as a drop target, then deletes the item, in the same
               // order as the direct path. This path does not change the dock count and logs no
               // event.
               workspace.getParentCellLayoutForView(view).removeView(view);
               if (view instanceof DropTarget) {
                workspace.mDragController.removeDropTarget((DropTarget) view);
            }
               LauncherUtils.removeItem(workspace.mLauncher , dragObject , info);
               dialog.dismiss();
              }

        });
           dialog.setNegativeButton(R.string.cancel ,
             new View.OnClickListener() {
              @Override
              public void onClick(View v) {
               dialog.dismiss();
              }

        }).show();
         } else {
           // A private folder that still holds apps keeps its view and data, because the early
           // return comes before anything is detached.
           if (unRemoveAboutPFolder(info)) {
            return;
         }

           // parent can be null; the view is still unregistered and the item is still deleted
           // below.
           CellLayout parent = this.workspace.getParentCellLayoutForView(view);
           if (parent != null) {
            parent.removeView(view);
         }
           if (view instanceof DropTarget) {
            this.workspace.mDragController.removeDropTarget(
              (DropTarget) view);
         }
           // For dock removal, mReduceInfo is false while the dock shrinks and its locations are
           // rewritten, then it is set true again. The saved icon count for this hotseat screen is
           // read after removeCellToHotseat: the Y count in landscape, the X count otherwise.
           if (parent instanceof HotseatCellLayout) {
            this.workspace.mReduceInfo = false;
            this.workspace.removeCellToHotseat();
            long hotseatScreenId = this.workspace.mLauncher.getHotseat().getLayout().mHotseatScreenId;
            SettingData.setDockIconNum(this.workspace.getContext() , hotseatScreenId ,
              this.workspace.mIsLandscape ? this.workspace.mHotseatCellLayout.getCountY() : this.workspace.mHotseatCellLayout.getCountX());
            this.workspace.updateDockLocationsInDatabase((HotseatCellLayout) parent);
            this.workspace.mReduceInfo = true;
         }
           // dragObject is the object argument cast above, passed on together with the item.
           LauncherUtils.removeItem(this.workspace.mLauncher , dragObject , this.info);
           // Folders log one event whatever their container; other items log by desktop or dock.
           if (this.info.itemType == ItemInfo.ITEM_TYPE_FOLDER
             || this.info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
             EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
               "Remove_Folder");
        } else {
             if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
            EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
              "Remove_Desktop");
          } else if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
            EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
              "Remove_Dock");
            }

           }
          }
       break;
       case 103:
         if (packageName != null) {
          Launcher mLauncher = workspace.mLauncher;
          // ACTION_DELETE with a package: URI hands the uninstall to the system. Items outside the
          // dock and desktop are not logged.
          Uri packageUri = Uri.parse("package:" + packageName);
          Intent uninstallIntent = new Intent(Intent.ACTION_DELETE , packageUri);
          LauncherUtils.safeStartActivity(mLauncher , uninstallIntent);
          if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Uninstall_Dock");
        } else if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Uninstall_Desktop");
          }
       }
       break;
       case 104:
         // The resize frame is attached to the current drop layout, and either widget host view
         // type works. The resize event is logged even when the view is neither type.
         if (view instanceof LauncherAppWidgetHostView) {
          this.workspace.mLauncher.getDragLayer().addResizeFrame(
            (LauncherAppWidgetHostView) view ,
            this.workspace.getCurrentDropLayout());
       } else if (view instanceof LauncherKKWidgetHostView) {
           this.workspace.mLauncher.getDragLayer().addResizeFrame(
             (LauncherKKWidgetHostView) view ,
             this.workspace.getCurrentDropLayout());
       }
         EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
           "Resize_Widget");
       break;
       case 105:
         // For non-folders, isEditable is false while the launcher is in APPS_CUSTOMIZE state or
         // for a shortcut whose intent has no component. Only a titled ShortcutInfo opens
         // EditInfoActivity, which gets its id, title, cached icon, component and that flag. For
         // example, a desktop app shortcut in normal state opens as editable.
         if (this.info.itemType != ItemInfo.ITEM_TYPE_FOLDER
          && this.info.itemType != ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
          boolean isEditable = true;
          if (this.workspace.mLauncher.mState == LauncherState.APPS_CUSTOMIZE) {
           isEditable = false;
        } else if (this.info instanceof ShortcutInfo
            && this.info.getIntent().getComponent() == null) {
           isEditable = false;
          }
          if (this.info instanceof ShortcutInfo && this.info.title != null) {
           ShortcutInfo shortcutinfo = (ShortcutInfo) this.info;
           EditInfoActivity.startActivity(workspace.mLauncher , info.id , info.title.toString() ,
             shortcutinfo.getIcon(LauncherAppState.getInstance().getIconCache()) ,
             ((ShortcutInfo) info).intent.getComponent() , isEditable);

        }
          // A LauncherAppWidgetInfo whose appWidgetId is 8081 opens SearchStyleActivity. The edit
          // event is logged for desktop or dock items either way.
          if (this.info instanceof LauncherAppWidgetInfo
            && ((LauncherAppWidgetInfo) this.info).appWidgetId == 8081) {
           Intent intent = new Intent(workspace.mLauncher , SearchStyleActivity.class);
           this.workspace.mLauncher.startActivity(intent);
          }
          if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Edit_Desktop");
        } else if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Edit_Dock");
          }
       } else {

           // In the folder branch, info is cast to FolderInfo, so both folder item types must
           // carry one. A stored custom icon wins; otherwise the icon is built from the preview
           // style or from the view's own preview images.
           Bitmap initIcon = null;
        if (((FolderInfo) info).customIcon) {
           initIcon = ((FolderInfo) info).bitmapIcon;
        } else {
           if (info.itemType == ItemInfo.ITEM_TYPE_FOLDER) {
            if (((FolderInfo) info).isMakefolder) {
             Drawable drawable = null;
             // Styles 1 to 5 pick the fan, grid2, grid2x3, grid3 and line previews. 0 and any
             // other value fall back to the stack preview; for example, style 3 gives
             // ic_folder_preview_grid2x3.
             switch (SettingData.getFolderPreviewStyle(workspace.mLauncher)) {
             case 1:
              drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_fan);
              break;

             case 2:
              drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_grid2);
              break;

             case 3:
              drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_grid2x3);
              break;

             case 4:
              drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_grid3);
              break;

             case 5:
              drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_line);
              break;

             case 0:
               default:
               drawable = workspace.mLauncher.getResources().
                getDrawable(R.drawable.ic_folder_preview_stack);
            }
             Bitmap previewIcon = drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
             // With a preview background, a new bitmap of the background's size and config is
             // made. The background is drawn on it unscaled, then the style preview is drawn over
             // it at the top-left corner. Without a background, the preview is used alone.
             Drawable background = ((ImageView) this.view.findViewById(R.id.preview_background)).getDrawable();
             if (background != null) {
              Bitmap bg = ((BitmapDrawable) background).getBitmap();
              initIcon = Bitmap.createBitmap(bg.getWidth() , bg.getHeight() , bg.getConfig());
              Canvas c = new Canvas(initIcon);
              c.drawBitmap(bg , new Matrix() , null);
              c.drawBitmap(previewIcon , 0 , 0 , null);
           } else {
              initIcon = previewIcon;
             }

          } else if (this.view instanceof FolderIcon) {
             // Folders whose isMakefolder is false take the bitmap of the FolderIcon's preview
             // background drawable, which must be a FastBitmapDrawable.
             Drawable drawable = ((FolderIcon) this.view).getFolderPreviewBackgroundDrawable(workspace.mLauncher);
             if (drawable != null) {
              initIcon = ((FastBitmapDrawable) drawable).getBitmap();
           }
          }

        } else if (info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
             // A private folder uses its preview background bitmap as it is.
             Drawable background = ((ImageView) this.view.findViewById(R.id.preview_background)).getDrawable();
             if (background != null) {
              initIcon = ((BitmapDrawable) background).getBitmap();
           }
          }
         }

           // The built icon is used only in this check: the edit event is logged when a bitmap
           // exists and is not recycled.
           if (initIcon != null && !initIcon.isRecycled()) {
          EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
            "Edit_Folder");
         }
        }
       break;
       case 106:
         if (packageName != null) {
           // title comes from apps and shortcuts and stays null for pending items. It and the
           // package name fill the share_app_content format, in that order.
           CharSequence title = null;
          if (this.info instanceof AppInfo) {
           title = ((AppInfo) this.info).title;
        } else if (this.info instanceof ShortcutInfo) {
           title = ((ShortcutInfo) this.info).title;
          }
           Context context = this.workspace.mLauncher;
           Intent shareIntent = new Intent(Intent.ACTION_SEND);
           shareIntent.setType("text/plain");
           shareIntent.putExtra(Intent.EXTRA_SUBJECT ,
             context.getString(R.string.share_app_title));
           shareIntent.putExtra(Intent.EXTRA_TEXT ,
             String.format(context.getString(R.string.share_app_content) , title , packageName));
           // The share intent is wrapped in a chooser titled with share_app_via.
           LauncherUtils.safeStartActivity(context ,
             Intent.createChooser(shareIntent , context.getString(R.string.share_app_via)));
          if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Share_Desktop");
        } else if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
           EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
             "Share_Dock");
          }
       }
       break;
       case 107:
         // Gesture setup goes ahead when the feature is unlocked, or when showPremiumDialog
         // returns false. The new DockGesturesInfo replaces any earlier one the launcher holds.
         if (PremiumChecker.isFeatureUnlocked(workspace.mLauncher , "desktop_item_gesture")
           || !AppUtil.showPremiumDialog(workspace.mLauncher , "desktop_item_gesture")) {
          LauncherSetting.GAOnPrimeFeatureEnable("Launcher.Workspace" , "Gestures" , workspace.mLauncher);

          workspace.mLauncher.dockGesturesInfo = new DockGesturesInfo(workspace.mLauncher , info);
          workspace.mLauncher.dockGesturesInfo.showDockGesturesDialog();
         }

         // The gestures event is logged even when setup did not go ahead.
         if (this.info.itemType == ItemInfo.ITEM_TYPE_FOLDER
          || this.info.itemType == ItemInfo.ITEM_TYPE_PRIVATE_FOLDER) {
          EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
            "Gestures_Folder");
       } else {
           if (this.info.container == ItemInfo.CONTAINER_HOTSEAT) {
          EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
            "Gestures_Dock");
        } else if (this.info.container == ItemInfo.CONTAINER_DESKTOP) {
          EventLogger.logEvent(this.workspace.mLauncher , "LongClickMenu" ,
            "Gestures_Desktop");
          }

         }
       break;
       case 108:
         // Both widget-settings actions read the widget from dragObject.dragInfo, not from info.
         // They act only for appWidgetId 8091 here or 8090 below, and the widget's long id is
         // narrowed to int for the settings screen.
         LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) dragObject.dragInfo;
         if (widgetInfo != null && widgetInfo.appWidgetId == 8091) {
          // open the free style widget settings
          FreeStyleSettingActivity.startSettings(workspace.mLauncher , (int) widgetInfo.id);
       }
       break;
       case 109:
         LauncherAppWidgetInfo wigetInfo = (LauncherAppWidgetInfo) dragObject.dragInfo;
         if (wigetInfo != null && wigetInfo.appWidgetId == 8090) {
          // Clock setting
          ClockSettingActivity.start(workspace.mLauncher , 102 , false);
       }
       break;
       // Unknown action ids are ignored.
       default:
       break;
       }
      }
     };
