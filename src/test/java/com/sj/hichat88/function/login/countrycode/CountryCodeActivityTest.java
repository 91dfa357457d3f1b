/*
 * Opens the country picker through its Launcher from a bare activity, then checks the list's
 * order, filters the list by typing, and checks what picking a row returns and stores. codes()
 * reads the codes of the rows currently shown, after forcing a layout.
 */
package com.sj.hichat88.function.login.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.intent.IntentKeys;
import app.util.SpUtils;

/** The country picker the sign-in screens open for result 1000. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeActivityTest {

    @Test
    public void listIsSortedBySectionAndThePickGoesBackUnderTheReadKeys() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Launcher.start is called from a plain Activity; the intent it starts is then used to
        // build the picker, just as the login screen's pick does.
        CountryCodeActivity.Launcher.start(caller);
        Intent pick = shadowOf(caller).getNextStartedActivity();
        CountryCodeActivity picker = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 柬埔寨 J, 马来西亚 M, 菲律宾 F, 中国 Z...: sorted by their pinyin initials
        List<String> codes = codes(picker);
        assertEquals(6, codes.size());
        assertEquals("+63", codes.get(0));
        assertEquals("+855", codes.get(1));

        ((EditText) picker.findViewById(R.id.etSearchCode)).setText("马来");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("+60"), codes(picker));

        RecyclerView list = picker.findViewById(R.id.recycleview);
        // The filtered list holds a single row, so child 0 is the country that was searched for.
        list.getChildAt(0).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(picker.isFinishing());
        assertEquals("+60", result.getStringExtra(IntentKeys.countryCode));
        assertEquals("马来西亚", result.getStringExtra(IntentKeys.countryName));
        // The pick is also saved under country_code, the key the login screen's test reads after a
        // login.
        assertEquals("+60", SpUtils.getString("country_code", ""));
    }

    /**
     * RecyclerView creates row views only during layout, so without the measure and layout calls
     * at 720 by 2000 pixels getChildCount stays 0. Rows that fall below 2000 pixels are not
     * counted.
     */
    private static List<String> codes(CountryCodeActivity picker) {
        RecyclerView list = picker.findViewById(R.id.recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCode)).getText().toString());
        }
        return codes;
    }
}
