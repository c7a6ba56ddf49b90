package eu.lorvebex.sdm;

import com.sdshendu.qinglsaiogi.R;

/**
 * The custom preferences' attribute sets: IntegerListPreference = {android:entries, valueList},
 * SliderPreference = {minValue, maxValue, defaultSliderValue}, in the index order their readers use.
 */
public final class Styleable {
    public static final int[] IntegerListPreference = R.styleable.IntegerListPreference;
    public static final int[] SliderPreference = R.styleable.SliderPreference;
}
