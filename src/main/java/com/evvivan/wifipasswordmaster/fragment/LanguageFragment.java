/*
 * Language-picker slide for an AppIntro-style intro. It pairs the language names and values from
 * two string arrays with flag drawables by index. It highlights the device's language if one value
 * matches it, otherwise the first row, and stores the choice in pref_language. Tapping a row moves
 * the highlight and stores that row's value. The slide's background colour comes from
 * colorIntro4bg, and setBackgroundColor paints the root view once it exists.
 */
package com.evvivan.wifipasswordmaster.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.evvivan.wifipasswordmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageFragment extends Fragment implements ISlideBackgroundColorHolder {

    private Resources resources;
    private int layoutResId;
    private List<LanguageObj> languages;
    private ListView listView;
    private View rootView;

    /**
     * The layout id travels in the fragment arguments and is read back in onCreate.
     */
    public static LanguageFragment newInstance(int layoutResId) {
        LanguageFragment languageFragment = new LanguageFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        languageFragment.setArguments(args);

        return languageFragment;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Context.getColor exists from API 23. Older releases use the Resources cached in
        // onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().getColor(R.color.colorIntro4bg);
        } else {
            return resources.getColor(R.color.colorIntro4bg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }

        resources = getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);

        // Kept for setBackgroundColor, which can be called by the intro host.
        rootView = view.getRootView();

        // Find views by ID and set values to them
        listView = view.findViewById(R.id.list_view);

        // Define all languages and put them into list.
        String[] name = resources.getStringArray(R.array.language);
        String[] value = resources.getStringArray(R.array.language_values);
        // Flags pair with names and values by index. The name array must have no more than six
        // entries, and values at least as many as names, or the loop below indexes past an array.
        int[] flags = new int[] {
                R.drawable.flags_english_en,
                R.drawable.flags_russian_ru,
                R.drawable.flags_slovenian_sl,
                R.drawable.flags_ukraine_uk,
                R.drawable.flags_vietnamese_vi,
                R.drawable.flags_chinese_zh
        };

        languages = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            languages.add(new LanguageObj(flags[i], name[i], value[i]));
        }

        // Set default language.
        int selectedIndex = 0;
        try {
            // Only the language code is kept, so region is dropped. A default of ru_RU becomes
            // "ru" and matches a "ru" entry if language_values holds one.
            Locale locale = new Locale(Locale.getDefault().getLanguage());
            boolean isContain = false;
            for (LanguageObj obj: languages) {
                if (obj.value.equalsIgnoreCase(locale.getLanguage())) {
                    // LanguageObj does not override equals, so lastIndexOf finds this exact
                    // object's index.
                    languages.get(languages.lastIndexOf(obj)).selected = true;
                    // Each time the view is built, a matched device language overwrites any
                    // earlier pref_language choice.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("pref_language", locale.getLanguage()).apply();
                    isContain = true;
                    selectedIndex = languages.lastIndexOf(obj);
                    break;
                }
            }
            // With no match, the first row is highlighted and its value stored.
            if (!isContain) {
                // With no match, the first row is highlighted and its value stored.
                languages.get(0).selected = true;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("pref_language", languages.get(0).value).apply();
            }
        } catch (Exception ex) {
            // On any failure, the first row is highlighted, but nothing is stored.
            languages.get(0).selected = true;
            ex.printStackTrace();
        }

        // Set up default list into List View.
        CountriesListAdapter adapter =
                new CountriesListAdapter(getContext(), languages);
        listView.setAdapter(adapter);

        try {
            // Scrolls the list so the highlighted row is in view.
            listView.setSelection(selectedIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }



    public class LanguageObj{
        int flagResId;
        public String name;
        String value;
        boolean selected = false;

        LanguageObj(int flagResId, String name, String value) {
            this.flagResId = flagResId;
            this.name = name;
            this.value = value;
        }
    }

    public class CountriesListAdapter extends ArrayAdapter<LanguageObj> {
        /**
         * The adapter copies the list but shares the LanguageObj objects, so selected flags
         * changed through languages show up here.
         */
        private final ArrayList<LanguageObj> items = new ArrayList<>();
        private final Context context;

        CountriesListAdapter(Context context, List<LanguageObj> items) {
            super(context, R.layout.country_list_item, items);
            this.context = context;
            this.items.addAll(items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call.
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LanguageObj item = items.get(position);

            View view = inflater.inflate(R.layout.country_list_item, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag, then sets the tapped position. This works because items
                    // was copied from languages in the same order.
                    for (int k = 0; k < languages.size(); k++) {
                        languages.get(k).selected = false;
                    }
                    languages.get(position).selected = true;
                    // Redrawing applies the new highlight to all rows before the value is saved.
                    notifyDataSetChanged();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("pref_language", item.value).apply();
                }
            });

            if (item.selected) {
                view.setBackgroundResource(R.color.colorItemPressed);
            } else {
                view.setBackgroundResource(R.color.colorTranparent);
            }

            TextView countryNameTextView = view.findViewById(R.id.tv_country_name);
            ImageView imageView = view.findViewById(R.id.iv_flag);
            countryNameTextView.setText(item.name);
            imageView.setImageResource(item.flagResId);

            return view;
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Before onCreateView, rootView is null and the colour is ignored.
        if (rootView != null) {
            rootView.setBackgroundColor(backgroundColor);
        }
    }
}
