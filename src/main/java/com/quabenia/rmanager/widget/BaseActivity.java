/*
 * Base activity that applies the language stored in Account.language and replaces the support
 * action bar with a custom layout. onCreate sets the language first, then inflates the bar and
 * publishes its title, back, add and right views as public fields for subclasses to fill or show.
 * The back view closes the activity. onConfigurationChanged applies the language again, so a
 * system locale change does not replace the app's chosen language.
 */
package com.quabenia.rmanager.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.Account;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * These four views are null until onCreate has run setCustomActionBar, so subclasses must
     * touch them only after calling super.onCreate.
     */
    public ImageView back,add;
    public TextView title,right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before the bar layout is inflated, so the bar and any layout the
        // subclass loads later take strings from the chosen language.
        updateLanguage(this, Account.language);
        setCustomActionBar();
    }

    /**
     * 自定义actionbar样式
     */
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // A null parent means the root layout parameters are not used, which is why lp is passed
        // separately to setCustomView.
        View mTopView = LayoutInflater.from(this).inflate(R.layout.system_actionbar_layout,
                null);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(mTopView, lp);
        title = ((TextView) mActionBar.getCustomView().findViewById(R.id.title));
        back = ((ImageView) mActionBar.getCustomView().findViewById(R.id.back));
        back.setTag(0);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add = ((ImageView) mActionBar.getCustomView().findViewById(R.id.add));
        right= (TextView) mActionBar.getCustomView().findViewById(R.id.right);
        // This call replaces every display flag with just the custom-view flag, which hides the
        // home icon and the default title.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without this, a configuration change such as rotation or a system locale change could
        // reset resources to the device language.
        updateLanguage(this, Account.language);
    }
    /**
     * 语言切换
     * @param context
     * @param type
     */
    public static void updateLanguage(Context context, String type) {
        String localLanguage = getCurrentPhoneLanguage(context);
        Resources res = context.getResources();
        android.content.res.Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (!TextUtils.isEmpty(type)){
            Locale langLocale = getLanguageLocale(type);
            // For an unmapped code such as "fr", conf.locale keeps the current locale, so
            // newLanguage equals localLanguage and the block below is skipped.
            if(langLocale != null) conf.locale = langLocale;
            String newLanguage = conf.locale.getLanguage();
            // The update only runs when the language part differs. For example, "en" on a device
            // already showing English does nothing.
            if(!localLanguage.equals(newLanguage)){
                Locale.setDefault(conf.locale);
                res.updateConfiguration(conf, dm);
                context.getResources().getConfiguration().setLocale(langLocale);
            }
        }
    }
    /**
     * Returns only the language code of the current resource locale, such as "en", and ignores the
     * country.
     */
    public static String getCurrentPhoneLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language;
    }
    /**
     * Maps "zh" to Chinese with country CN, "it" to Italian with country IT, and "en" to English
     * with no country. Any other value, or an empty one, gives null.
     */
    private static Locale getLanguageLocale(String type) {
        Locale locale = null;
        if (!TextUtils.isEmpty(type)){
            if(type.equals("zh")) locale = Locale.CHINA;
            else if(type.equals("en")) locale = Locale.ENGLISH;
            else if(type.equals("it")) locale = Locale.ITALY;
        }
        return locale;
    }
}
