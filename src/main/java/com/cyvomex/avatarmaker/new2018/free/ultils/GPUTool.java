/*
 * Maps a FilterType to a GPUImage filter and, through FilterAdjuster, turns a 0-100 slider
 * position into that filter's own strength. A caller creates the filter with createFilterForType,
 * wraps it in a FilterAdjuster and calls adjust as the slider moves. The adjuster changes only the
 * filter object it was given.
 */
package com.cyvomex.avatarmaker.new2018.free.ultils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/**
 * Builds GPUImage filters by type, and turns a 0-100 seek bar value into a filter's strength.
 */
public class GPUTool {
    private static GPUTool Intance;

    /**
     * Lazily created shared instance; createFilterForType is static and does not need it.
     */
    public static GPUTool getIntance() {
        if (Intance == null) {
            Intance = new GPUTool();
        }
        return Intance;
    }

    public enum FilterType {CONTRAST, GRAYSCALE, SEPIA, LOOKUP}

    /**
     * LOOKUP takes the first lookup table under assets/filter.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                // Contrast starts at 2.0, the same value adjust gives for percentage 50 (50 * 4 /
                // 100).
                return new GPUImageContrastFilter(2.0f);
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            default:
                // Any type not matched above, LOOKUP included, reaches this branch.
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                try {
                    // The first name AssetManager.list returns is used; an empty or missing folder
                    // throws here, which is caught and logged, and the filter is returned without
                    // a table.
                    lookup.setBitmap(Helper.getIntance().createBimapAsset("filter/" + context.getAssets().list("filter")[0]));
                } catch (Exception e) {
                    Helper.Log(GPUTool.class, "lookup table: ", e.toString());
                }
                return lookup;
        }
    }

    public static class FilterAdjuster {
        private GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * percentage runs from 0 to 100; filters with no strength ignore it.
         */
        public void adjust(int percentage) {
            // Worked values for 50: lookup intensity 0.5, contrast 2.0, sepia intensity 1.0; at
            // 100 they reach 1.0, 4.0 and 2.0. Grayscale matches no branch and is left as it is.
            if (filter instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) filter).setIntensity(percentage / 100f);
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(percentage * 4f / 100f);
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(percentage * 2f / 100f);
            }
        }
    }
}
