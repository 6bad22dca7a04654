/*
 * Lets the user change a launcher item's label and icon, then sends the result as a broadcast and
 * closes. The static starter puts id, title, bitmap, component and workspace flag into extras,
 * which onCreate reads back; a null component makes the item a shortcut, otherwise an application.
 * A new icon can come from a mask template, from an icon pack picked through a theme list (request
 * 16), or from a gallery image passed through a crop step (requests 14 then 15). tempBitmap keeps
 * the current unmasked icon and tempIconBase the white-backed one, so masks and the base toggle
 * are always rebuilt from them. The OK button sends whatever the preview shows.
 */
package com.zentelin.iphone.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.analytics.EventLogger;
import com.zentelin.iphone.launcher.desktop.ChangeIconPreference;
import com.zentelin.iphone.launcher.desktop.ChangeIconSelectActivity;
import com.zentelin.iphone.launcher.setting.data.SettingData;
import com.zentelin.iphone.launcher.theme.EventListener;
import com.zentelin.iphone.launcher.theme.ITheme;
import com.zentelin.iphone.launcher.theme.ThemeData;
import com.zentelin.iphone.launcher.util.BitmapUtil;
import com.zentelin.iphone.launcher.util.FileUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private Button editCancel;
    private Button editOK;
    private CheckBox mCheckBox;
    /**
     * Preview of the icon being edited; on OK its current drawable, not any field, is what gets
     * sent.
     */
    ImageView appIcon;
    /**
     * icon is a working bitmap that several paths overwrite; tempBitmap is the last unmasked icon
     * that templates and the base toggle start from; tempIconBase is the last white-backed
     * composite built by setAddIconBase.
     */
    Bitmap icon, tempBitmap, tempIconBase;
    private InputMethodManager mInputMethodManager;
    /**
     * Set once in onCreate from whether a component name arrived; it picks the reset path and
     * whether OK only closes.
     */
    private int itemType;
    private ComponentName mComponentName;
    private RecyclerView mTemplateList;
    /**
     * Drawable resource ids shown in the grid, in a fixed order: positions 0 to 7 are masks, 8
     * opens icon packs and 9 picks a picture; the click handler and the adapter's captions both
     * depend on that order.
     */
    ArrayList mDatas = new ArrayList();
    private TemplateListAdapter mTemplateListAdapter;
    private ImageView resetIcon;
    /**
     * File the crop step is asked to write to; it is read back in request 15 when the crop result
     * carries no Uri.
     */
    private String tempFile;
    private Toolbar toolbar;
    private CheckBox mAddIconBase;
    private EditText editIconName;
    /**
     * Item id from the extras, or -1 when absent; it keys the database lookups and updates for
     * shortcuts and is echoed in the result broadcast.
     */
    private long id;
    private String title;
    /**
     * While this stays false, every picked image is sent through the crop step.
     */
    private boolean isNoCrop = false;
    private boolean isWorkspace = false;
    /**
     * Mirrors the drawer checkbox and is sent with the result.
     */
    boolean isApplyInDrawer = false;
    /**
     * Set by the reset button and cleared by any grid tap; it decides whether OK sends a bitmap,
     * sends only a reset, or just closes.
     */
    boolean isReset = false;
    /**
     * Tracks the white base toggle so applyTemplate masks the based icon instead of the plain one.
     */
    boolean isAddIconBase = false;

    /**
     * Opens the editor with the item's data under the extra keys that onCreate reads back. The
     * bitmap travels as a Parcelable extra, and FLAG_ACTIVITY_NEW_TASK lets the call come from a
     * non-Activity context.
     */
    public static void startActivity(Context context, long id, String itemTitle,
                                     Bitmap itemIcon, ComponentName componentName,
                                     boolean isWorkspace) {
        Intent intent = new Intent(context,EditInfoActivity.class);
        intent.putExtra("icon_id",id);
        intent.putExtra("icon_title",itemTitle);
        intent.putExtra("icon_bitmap",itemIcon);
        intent.putExtra("component_name",componentName);
        intent.putExtra("launcher_state",isWorkspace);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stretches src to exactly dstWidth by dstHeight with a matrix and filtering, so the aspect
     * ratio is not kept when the targets differ. For example, a 96x96 source with targets 144 and
     * 144 gets factors 1.5 and 1.5. A null source returns null.
     */
    static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // The float cast keeps the division from truncating, which would make the factor 0
        // whenever the target is smaller than the source.
        float scaleWidht = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled: 14 from pickImage, 15 from the crop step and 16 from
        // the icon pack picker. Cancelled results and other codes go only to super.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 14) {

                if(data != null) {
                    Uri originalUri = data.getData();
                    // A timestamp to the second gives each crop output its own file name; the
                    // pattern uses the 12-hour clock.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss"
                            , Locale.SIMPLIFIED_CHINESE);
                    String iconBasePath = FileUtil.getBasePath();
                    tempFile = iconBasePath + "/launcher_" + format.format(new Date()) + ".png";
                    File dir = new File(iconBasePath);
                    // The crop activity writes into this folder, so it is created first if
                    // missing.
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Asks for a square crop at the app icon dimension, saved as PNG into
                    // tempFile; its result comes back as request 15.
                    if(!isNoCrop) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(originalUri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        int iconSize = (int) this.getResources().getDimension(R.dimen.app_icon_size);
                        intent.putExtra("outputX", iconSize);
                        intent.putExtra("outputY", iconSize);
                        intent.putExtra("scale", true);
                        intent.putExtra("output", Uri.fromFile(new File(tempFile)));
                        intent.putExtra("outputFormat","PNG");
                        Utilities.startActivityForResultSafely(this, intent, 15);
                    }
                }
            } else if( requestCode == 15 ) {
                if(data != null) {
                    Uri original = data.getData();
                    try{

                        Bitmap bitmap;
                        // When the crop returns a Uri, the file at its path is decoded at icon
                        // size and resampled; otherwise the PNG written to tempFile is read
                        // directly.
                        if(original != null) {
                            int iconSize = (int) this.getResources().getDimension(R.dimen.app_icon_size);
                            bitmap = BitmapUtil.getBitmap(original.getPath(),iconSize,iconSize);
                            if(bitmap != null) {
                                bitmap = Utilities.resampleIconBitmap(bitmap, this);
                            }
                        } else {
                            bitmap = BitmapUtil.getBitmap(tempFile);
                        }
                        if (bitmap == null) {
                            Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
                        } else {
                            // The new image replaces both the working and the unmasked copy, so
                            // later templates mask it. Unchecking the base box fires
                            // setAddIconBase(false), which shows tempBitmap, already the new
                            // image.
                            icon = bitmap;
                            tempBitmap = icon;
                            appIcon.setImageBitmap(icon);
                            isAddIconBase = false;
                            if (mAddIconBase.isChecked()) {
                                mAddIconBase.setChecked(false);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else if(requestCode == 16 && data != null) {
                // The picker returns the chosen icon as encoded bytes under "package_icon". A
                // failed decode or a missing array, which throws at its length, ends in the catch
                // and leaves the preview unchanged.
                byte[] bitmapByte = data.getByteArrayExtra("package_icon");
                try {
                    icon = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
                    tempBitmap = icon;
                    appIcon.setImageBitmap(icon);
                    isAddIconBase = false;
                    if (mAddIconBase.isChecked()) {
                        mAddIconBase.setChecked(false);
                    }
                } catch (Exception e) {

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onCreateActionMode returns false, so Android does not start the selection action mode and no
     * cut, copy or paste bar appears for the name field.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Handles the reset button plus the cancel and OK buttons, which are the only views registered
     * with this listener.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Reset unchecks the base box first, which through its listener redraws tempBitmap,
            // then replaces the preview with the item's default icon.
            case R.id.reset_icon:
                isReset = true;
                if (mAddIconBase.isChecked()) {
                    mAddIconBase.setChecked(false);
                }
                String key;
                // For an application, the themed icon from the icon cache is used only when
                // ChangeIconPreference has no stored choice for this component; otherwise the
                // package's own icon is loaded and resized. Both branches restore the package
                // label and put the cursor at its end.
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    try {
                        Bitmap bitmap = LauncherAppState.getInstance().getIconCache().getThemeIconFromIconCache(mComponentName);
                        ChangeIconPreference changeIconPreference = ChangeIconPreference.getInstance(this);
                        key = changeIconPreference.getValue(mComponentName.getPackageName(), mComponentName.getClassName());
                        if (bitmap != null && key == null) {
                            appIcon.setImageBitmap(bitmap);
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(mComponentName.getPackageName(), 0);
                            editIconName.setText(packageInfo.applicationInfo.loadLabel(pm));
                            editIconName.setSelection(packageInfo.applicationInfo.loadLabel(pm).length());
                            tempBitmap = bitmap;
                        } else {
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(mComponentName.getPackageName(), 0);
                            editIconName.setText(packageInfo.applicationInfo.loadLabel(pm));
                            editIconName.setSelection(packageInfo.applicationInfo.loadLabel(pm).length());
                            Drawable resetDrawable = packageInfo.applicationInfo.loadIcon(pm);
                            Bitmap cutBitmap = Utilities.createIconBitmap(resetDrawable, getApplicationContext());
                            appIcon.setImageBitmap(cutBitmap);
                            tempBitmap = cutBitmap;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
                    // For a shortcut, the database row is switched to a resource icon at once,
                    // which is why OK later just closes after a reset.
                    ContentValues values = new ContentValues();
                    values.put(LauncherProvider.ICON_TYPE, LauncherProvider.ICON_TYPE_RESOURCE);
                    LauncherModel.updateItemInDatabaseHelper(this, values, id);
                    // An icon file from the current theme takes precedence; when found, the
                    // resource lookup below is skipped.
                    Bitmap myThemeIcon = getThemeIcon(view.getContext());
                    if(myThemeIcon != null) {
                        appIcon.setImageBitmap(myThemeIcon);
                        tempBitmap = myThemeIcon;
                        return ;
                    }
                    // The shortcut's stored icon resource name, which may be null; the loops below
                    // swap at most one key for the current theme's matching name.
                    String resource = LauncherModel.queryMyWidgetIcon(this, id);
                    // iconKeys, s8IconNames and roundIconNames are matched by index, so their order
                    // must stay aligned. Only the first key found in the resource name is replaced.
                    String[] iconKeys = {"desktop_theme", "setting"};
                    String[] s8IconNames = {"s8_theme_themes", "s8_theme_launcher_setting"};
                    String[] roundIconNames = {"theme_round_theme", "theme_round_setting"};
                    String packageName = SettingData.getThemePackageName(this);
                    // Two groups of theme packages each use their own icon names, taken from
                    // s8IconNames or roundIconNames at the index of the first key found.
                    if (TextUtils.equals("com.zentelin.iphone.launcher.s8", packageName)
                            || TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", packageName)) {
                        for (int i = 0; i < 2; i++) {
                            if (resource != null && resource.contains(iconKeys[i])) {
                                resource = resource.replace(iconKeys[i], s8IconNames[i]);
                                break;
                            }
                        }

                    }
                    if (TextUtils.equals("com.zentelin.iphone.launcher.androidO_native", packageName) ||
                            TextUtils.equals("com.zentelin.iphone.launcher.androidO", packageName)) {
                        for (int i = 0; i < 2; i++) {
                            if (resource != null && resource.contains(iconKeys[i])) {
                                resource = resource.replace(iconKeys[i], roundIconNames[i]);
                                break;
                            }
                        }

                    }
                    if (resource != null) {
                        // The name holds package, type and entry, so no default type or package is
                        // passed; an unknown name yields 0.
                        int idx = this.getResources().getIdentifier(resource, null, null);
                        Drawable resetDrawable;
                        // In the first theme group, the all-apps button resource is replaced by a
                        // local drawable.
                        if ((TextUtils.equals("com.zentelin.iphone.launcher.s8", SettingData.getThemePackageName(this))
                                || TextUtils.equals("com.zentelin.iphone.launcher.s8.unity", SettingData.getThemePackageName(this)))
                                && TextUtils.equals(resource, "com.welrovan.gsl:drawable/all_apps_button_icon")) {
                            resetDrawable = this.getResources().getDrawable(R.drawable.s8_theme_ic_allapps);
                        } else {
                            resetDrawable = LauncherAppState.getInstance().getIconCache().getFullResIcon(this.getResources(), idx);
                        }
                        appIcon.setImageDrawable(resetDrawable);
                        // Only bitmap drawables, or state lists whose current state is a bitmap,
                        // update icon; otherwise the previous icon is kept.
                        if (resetDrawable instanceof BitmapDrawable) {
                            icon = ((BitmapDrawable) resetDrawable).getBitmap();
                        } else if (resetDrawable instanceof StateListDrawable) {
                            icon = ((BitmapDrawable) ((StateListDrawable) resetDrawable).getCurrent()).getBitmap();
                        }
                        // The icon is rescaled to the current tempBitmap size, read before
                        // tempBitmap is reassigned, so later masks line up with the previous
                        // icon's dimensions.
                        tempBitmap = scaleBitmap(icon, tempBitmap.getWidth(), tempBitmap.getHeight());
                    }
                }
                break;
            case R.id.edit_cancel:
                this.finish();
                break;
            case R.id.edit_ok:
                // A reset shortcut is already stored in the database, so nothing is broadcast.
                if (itemType == ItemInfo.ITEM_TYPE_SHORTCUT && isReset) {
                    this.finish();
                    break;
                }
                // The result goes out as a broadcast with EditInfoReceiver.ACTION, carrying the id
                // and the trimmed title.
                Intent intent = new Intent();
                intent.putExtra("icon_id", id);
                intent.putExtra("icon_title", editIconName.getText().toString().trim());
                // mComponentName is non-null here because a reset shortcut has already returned.
                // With no stored icon choice, the reset is sent without a bitmap and the receiver
                // gets isReset as true.
                if (isReset) {
                    ChangeIconPreference changeIconPreference = ChangeIconPreference.getInstance(this);
                    key = changeIconPreference.getValue(mComponentName.getPackageName(), mComponentName.getClassName());
                    if (key == null) {
                        intent.putExtra("component_name", mComponentName);
                        intent.putExtra("isApplyInDrawer", isApplyInDrawer);
                        intent.putExtra("isReset", isReset);
                        intent.setAction(EditInfoReceiver.ACTION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EditInfoActivity.this.sendBroadcast(intent);
                        EditInfoActivity.this.finish();
                        break;
                    }
                }
                // The sent bitmap is taken from the preview, so any mask or base the user applied
                // is included; drawables of other kinds send a null bitmap.
                Drawable drawable = appIcon.getDrawable();
                Bitmap iconBitmap;
                if (drawable instanceof BitmapDrawable) {
                    iconBitmap = ((BitmapDrawable)drawable).getBitmap();
                } else if (drawable instanceof StateListDrawable) {
                    iconBitmap = ((BitmapDrawable)((StateListDrawable)drawable).getCurrent()).getBitmap();
                } else {
                    iconBitmap = null;
                }
                intent.putExtra("icon_bitmap", iconBitmap);
                intent.putExtra("component_name", mComponentName);
                intent.putExtra("isApplyInDrawer", isApplyInDrawer);
                intent.putExtra("isReset", isReset);
                intent.setAction(EditInfoReceiver.ACTION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EditInfoActivity.this.sendBroadcast(intent);
                EditInfoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the shortcut's stored intent and maps the host of its data Uri to a PNG in the current
     * theme's folder. For example, host "launcher_setting" gives the folder path plus
     * "/setting.png". Returns null when the theme folder or file is missing, the host is not
     * listed, the Uri has no host, or the intent cannot be parsed.
     */
    private Bitmap getThemeIcon(Context context) {
        Bitmap returnBitmap = null;
        String themeFileName = SettingData.getThemeFileName(context);
        String filePath = FileUtil.THEME_FILE_PATH + themeFileName;
        File themeFile = new File(filePath);

        String myWidgetIntent = LauncherModel.queryMyWidgetIconIntent(this, id);
        try {
            Intent intent = Intent.parseUri(myWidgetIntent, 0);
            Uri uri = intent.getData();
            if (uri != null && uri.getHost() != null) {
                if (themeFile.exists()) {
                    String themePath = null;
                    switch(uri.getHost()){
                        case "theme":
                            themePath = filePath + "/desktop_theme.png";
                            break;
                        case "launcher_setting":
                            themePath = filePath + "/setting.png";
                            break;
                        case "kk_tool_box":
                            themePath = filePath + "/tool_box.png";
                            break;
                        case "kk_picks":
                            themePath = filePath + "/app_picks.png";
                            break;
                        case "launcher_custompageview":
                            themePath = filePath + "/allapps.png";
                            break;
                        case "apps_manager":
                            themePath = filePath + "/ic_tool_box_app_manage.png";
                            break;
                        case "usage_data":
                            themePath = filePath + "/ic_tool_box_data_usage.png";
                            break;
                    }
                    // A host without a case leaves themePath null, so no file is read.
                    if (themePath != null && FileUtil.isExistsFile(themePath)) {
                        Drawable drawable = new BitmapDrawable(themePath);
                        returnBitmap = Utilities.createIconBitmap(drawable, context);
                    }
                }
            }
        } catch (URISyntaxException e){
            e.printStackTrace();
        }
        return returnBitmap;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the keyboard as it is.
        if (hasFocus) {
            // force to show soft input window
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.SHOW_FORCED);

        }
    }

    /**
     * Builds the views, reads the extras written by startActivity, fills the template grid and
     * wires every listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.edit_info_act);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        resetIcon = (ImageView) findViewById(R.id.reset_icon);
        editIconName = (EditText) findViewById(R.id.edit_icon_name);
        appIcon = (ImageView) findViewById(R.id.info_icon);
        editCancel = (Button) findViewById(R.id.edit_cancel);
        editOK = (Button) findViewById(R.id.edit_ok);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mAddIconBase = (CheckBox) findViewById(R.id.checkbox2);
        mTemplateList = (RecyclerView) findViewById(R.id.template_list);
        // Four columns, so the ten grid entries fill three rows.
        mTemplateList.setLayoutManager(new GridLayoutManager(this, 4));
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        id = intent.getLongExtra("icon_id",-1L);
        icon = intent.getParcelableExtra("icon_bitmap");
        title = intent.getStringExtra("icon_title");
        mComponentName = intent.getParcelableExtra("component_name");
        isWorkspace = intent.getBooleanExtra("launcher_state", false);
        // The incoming icon is the first unmasked source for templates and the base toggle.
        tempBitmap = icon;
        appIcon.setImageBitmap(icon);
        if (mComponentName == null) {
            itemType = ItemInfo.ITEM_TYPE_SHORTCUT;
        } else {
            itemType = ItemInfo.ITEM_TYPE_APPLICATION;
        }
        editIconName.setText(title);

        // The drawer checkbox shows only when opened from the workspace and the all-apps screen is
        // enabled; when it is hidden, the base checkbox loses its right margin.
        if(isWorkspace && !AppsCustomizePagedView.DISABLE_ALL_APPS) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 0;
            mAddIconBase.setLayoutParams(lp);
        }

        // The order of these ids must match the position checks in the click handler below and the
        // captions in the adapter.
        mDatas.add(R.drawable.template_1);
        mDatas.add(R.drawable.template_2);
        mDatas.add(R.drawable.template_3);
        mDatas.add(R.drawable.template_4);
        mDatas.add(R.drawable.template_5);
        mDatas.add(R.drawable.template_6);
        mDatas.add(R.drawable.template_7);
        mDatas.add(R.drawable.template_8);
        mDatas.add(R.drawable.icon_pack);
        mDatas.add(R.drawable.select_pic);
        mTemplateListAdapter = new TemplateListAdapter(this);
        mTemplateList.setAdapter(mTemplateListAdapter);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resetIcon.setOnClickListener(this);

        // Any grid tap clears isReset, so a later OK sends the edited bitmap instead of a plain
        // reset.
        mTemplateListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                isReset = false;
                if(pos >= 0 && pos <= 7) {
                    applyTemplate(pos);     //应用mask
                } else if(pos == 8) {
                    showThemeTemplates();
                } else if(pos == 9) {       //选择图片
                    pickImage();
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isApplyInDrawer = isChecked;
            }
        });
        editCancel.setOnClickListener(this);
        editOK.setOnClickListener(this);

        // Toggling rebuilds the preview at once: on adds the white base, off shows tempBitmap
        // again.
        mAddIconBase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                setAddIconBase(isChecked);
            }
        });

        editIconName.setOnFocusChangeListener(this);
        // Selecting all on focus lets typing replace the old label.
        editIconName.setSelectAllOnFocus(true);
        editIconName.setOnEditorActionListener(this);
        editIconName.setCustomSelectionActionModeCallback(mActionModeCallback);
        // Adds no-suggestions and capitalize-words to the field's input flags without dropping the
        // ones set by the layout.
        editIconName.setInputType(editIconName.getInputType()
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        editIconName.setFocusableInTouchMode(true);
    }

    /**
     * Shows the theme list. Picking any theme other than the launcher's own package opens
     * ChangeIconSelectActivity, whose result comes back as request 16. A failure while logging the
     * choice is ignored so the picker still opens.
     */
    private void showThemeTemplates(){
        ITheme theme = new ITheme();
        theme.setType();
        theme.showLauncherListTheme(this, new EventListener() {
            @Override
            public void event(Object param) {
                ThemeData data = (ThemeData)param;
                String packageName = data.getPackageName();
                String appName = data.getAppName();
                try {
                    EventLogger.logEvent(getApplicationContext(), "Theme_EditIcon", appName + " " + packageName);
                } catch (Exception e){
                }
                if (!packageName.equals("com.zentelin.iphone.launcher")) {
                    Intent i = new Intent(getApplicationContext(), ChangeIconSelectActivity.class);
                    i.putExtra("package_name", data.getPackageName());
                    i.putExtra("app_name", data.getAppName());
                    startActivityForResult(i, 16);
                }
            }
        });
    }

    /**
     * Uses GET_CONTENT below KitKat and PICK from KitKat on, wrapped in a chooser; the result
     * arrives as request 14. Any exception is swallowed, so a failed launch does nothing.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent().setType("image/*");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_PICK);
            }
            Utilities.startActivityForResultSafely(
                    this, Intent.createChooser(intent,
                            getString(R.string.select_image)),
                    14);
        } catch (Exception e) {
        }
    }

    /**
     * When on, draws the current preview icon at 80% size over a white bitmap of the same size.
     * With a width of 100, left is (100 - 80) / 2 = 10, leaving a 10-pixel white margin. The same
     * offset is used vertically, so a square icon comes out centered. When off, it shows
     * tempBitmap, which also drops any mask.
     */
    private void setAddIconBase(boolean addBase) {
        isAddIconBase = addBase;
        if (addBase) {
            Drawable resetDrawable = appIcon.getDrawable();
            if (resetDrawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) appIcon.getDrawable()).getBitmap();
            } else if (resetDrawable instanceof StateListDrawable) {
                icon = ((BitmapDrawable) resetDrawable.getCurrent()).getBitmap();
            }
            // The white base keeps the icon's dimensions and pixel config, so it can replace the
            // icon in the preview without resizing.
            Bitmap addIconBaseBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), icon.getConfig());
            addIconBaseBitmap.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(0xFF424242);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(addIconBaseBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            int width = icon.getWidth();
            int left = (int)((width - width * 0.8f) / 2);
            canvas.translate(left, left);
            canvas.scale(0.8f, 0.8f);
            canvas.drawBitmap(icon, 0, 0, paint);
            canvas.restore();
            appIcon.setImageBitmap(addIconBaseBitmap);
            tempIconBase = addIconBaseBitmap;
            // Detaching the bitmap leaves the canvas holding no reference to it.
            canvas.setBitmap(null);
        } else {
            appIcon.setImageBitmap(tempBitmap);
        }
    }

    /**
     * Masks a clean source, tempIconBase when the base is on and tempBitmap otherwise, so repeated
     * taps do not stack masks. The mask is drawn first, then the icon with SRC_IN, so the icon
     * shows only where the mask is opaque, at the mask's alpha.
     */
    private void applyTemplate(int position) {
        if (isAddIconBase) {
            icon = tempIconBase;
        } else {
            icon = tempBitmap;
        }
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), (Integer)mDatas.get(position));
        // The two factors come from Utilities.getIconScaleXY; both equal to 1 means the mask
        // covers the whole icon.
        float[] scaleResult = Utilities.getIconScaleXY(icon);
        float scaleX = scaleResult[0];
        float scaleY = scaleResult[1];
        int left = 0;
        int top = 0;
        Bitmap scaleMask;
        if(scaleX == 1.0f && scaleY == 1.0f) {
            scaleMask = scaleBitmap(maskBitmap, icon.getWidth(), icon.getHeight());
        } else {
            // Both mask sides use scaleX and are centered by one offset. For example, width 144
            // and scaleX 0.9 give a 129-pixel mask, since 129.6 is truncated, and left = (144 -
            // 129) / 2 = 7.
            scaleMask = scaleBitmap(maskBitmap, (int)(icon.getWidth() * scaleX)
                    , (int)(icon.getHeight()*scaleX));
            left = (icon.getWidth() - (int)(scaleX * icon.getWidth())) / 2;
            top = left;
        }
        // The output and both rects use tempBitmap's size, so the icon is stretched onto that area
        // when its own size differs.
        Bitmap maskBit = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBit);
        canvas.drawARGB(0,0,0,0);
        Paint paint = new Paint();
        paint.setColor(0xFF424242);
        paint.setAntiAlias(true);
        Rect dst = new Rect(0,0,tempBitmap.getWidth(),tempBitmap.getHeight());
        Rect src = new Rect(0,0,tempBitmap.getWidth(), tempBitmap.getHeight());
        // 去锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(scaleMask, left, top, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, src, dst, paint);
        canvas.setBitmap(null);
        appIcon.setImageBitmap(maskBit);
    }

    /**
     * Done hides the keyboard and consumes the action; any other action returns false so the
     * default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mInputMethodManager.hideSoftInputFromWindow(editIconName.getWindowToken(), 0);
            handled = true;
        }
        return handled;
    }

    /**
     * Receives the grid position that was tapped, read back from the row's tag.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Feeds the grid from the activity's mDatas and acts as the click listener for every row,
     * passing the tapped position to the listener set by the activity.
     */
    final class TemplateListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;
        final EditInfoActivity activity;

        TemplateListAdapter(EditInfoActivity editInfoActivity) {
            super();
            activity = editInfoActivity;
        }

        @Override
        public final int getItemCount() {
            // Reads the activity's list on every call, so the count is 10 once onCreate has filled
            // it.
            return activity.mDatas.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TemplateListHolder holderTemplate = (TemplateListHolder)holder;
            Drawable drawable = activity.getResources().getDrawable((Integer)(activity.mDatas.get(position)));
            holderTemplate.iv.setImageDrawable(drawable);
            holderTemplate.tv.setVisibility(View.VISIBLE);
            // Only the last two entries get captions, the picture entry and then the icon pack
            // entry; every mask hides its caption.
            if(position == activity.mDatas.size()-1) {
                holderTemplate.tv.setText(activity.getResources().getString(R.string.edit_app_icon_pic));
            } else if(position == activity.mDatas.size()-2) {
                holderTemplate.tv.setText(activity.getResources().getString(R.string.edit_app_icon_pack));
            } else {
                holderTemplate.tv.setVisibility(View.GONE);
            }
            // The tag is the only link from a clicked view back to its position, and onClick reads
            // it.
            holderTemplate.itemView.setTag(position);
        }

        @Override
        public final void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Taps before a listener is set are ignored.
                mOnItemClickListener.onItemClick((Integer)view.getTag());
            }
        }
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.edit_info_template_item,parent,false);
            // One adapter instance listens to every row; the tag set at binding tells the rows
            // apart.
            view.setOnClickListener(this);
            return new TemplateListHolder(activity, view);
        }

        public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Holds the image and caption views of one grid row so binding does not search the layout
     * again.
     */
    final class TemplateListHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tv;
        final EditInfoActivity activity;

        public TemplateListHolder(EditInfoActivity editInfoActivity, View view) {
            super(view);
            activity = editInfoActivity;
            iv = (ImageView) view.findViewById(R.id.template_item);
            tv = (TextView) view.findViewById(R.id.tv_template);
        }
    }

}
