/*
 * Sizes the home screen rows at runtime from the display height in pixels. Three equal rows each
 * get the height divided by 3.8, and the map row takes whatever remains. For example, 1900 px
 * gives three rows of 500 px and a 400 px map row.
 */
package com.PelbeRa.GTV.activities;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.PelbeRa.GTV.R;

public class DynamicHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_home);

        final View viewRow1 = findViewById(R.id.layoutRow1);
        final View viewRow2 = findViewById(R.id.layoutRow2);
        final View viewRow3 = findViewById(R.id.layoutRow3);
        final View viewRowMap = findViewById(R.id.layoutMapping);

        getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // The cast to int truncates, and the map row absorbs the leftover.
        int commonRowsHeightPx = (int) (((double) screenHeight) / (3.8));
        int mapRowHeightPx = screenHeight - (commonRowsHeightPx *3);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mapRowHeightPx, getResources().getDisplayMetrics());
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, commonRowsHeightPx, getResources().getDisplayMetrics());

        // A single params object is applied to all three rows, so they always share the same
        // height.
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewRow1.getLayoutParams();

        /** common row height*/
        params.height = commonRowsHeightPx;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        viewRow1.setLayoutParams(params);/** row 1*/
        viewRow2.setLayoutParams(params);/** row 2*/
        viewRow3.setLayoutParams(params);/** row 3*/

        android.widget.LinearLayout.LayoutParams mapParams = (android.widget.LinearLayout.LayoutParams) viewRowMap.getLayoutParams();
        /** map view height*/
        mapParams.height = mapRowHeightPx;
        mapParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        viewRowMap.setLayoutParams(mapParams);/** row 4*/
    }
}
