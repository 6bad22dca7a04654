/*
 * Stand-in for the system's application search (outside code, a host service): the "applications"
 * suggestion provider lists the installed launcher apps whose label holds the typed text, each with
 * the intent that starts it; its activity (the search's activity, which a tapped suggestion goes to)
 * starts that intent.
 */
package com.android.providers.applications;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;

import java.net.URISyntaxException;
import java.util.Locale;

public class ApplicationsProvider extends ContentProvider {
    public static final String AUTHORITY = "applications";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The typed text is the path segment after "search_suggest_query". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String typed = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase(Locale.ROOT) : "";
        // Rows carry no icon column, unlike the platform's applications provider, which gives each
        // app's icon with its suggestion.
        MatrixCursor rows = new MatrixCursor(new String[] {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA});
        PackageManager pm = getContext().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : pm.queryIntentActivities(main, 0)) {
            String label = String.valueOf(app.loadLabel(pm));
            if (!typed.isEmpty() && label.toLowerCase(Locale.ROOT).contains(typed)) {
                Intent start = new Intent(main).setClassName(app.activityInfo.packageName, app.activityInfo.name);
                rows.addRow(new Object[] {rows.getCount(), label, start.toUri(0)});
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /** The application search's activity: starts the app of the suggestion tapped (the intent's data). */
    public static class Launch extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                startActivity(Intent.parseUri(getIntent().getDataString(), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (URISyntaxException e) {
                // Not a suggestion's intent: nothing to start.
            }
            finish();
        }
    }
}
