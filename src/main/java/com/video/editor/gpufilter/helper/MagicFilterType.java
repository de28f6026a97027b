/*
 * Maps each filter choice to a display name and a GPUImageFilter class. getFilter builds a new
 * filter from that class by reflection, so callers get a fresh object on every call and never a
 * shared one.
 */
package com.video.editor.gpufilter.helper;

import com.video.editor.gpufilter.basefilter.GPUImageFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyBeautyFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyBlueFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyFreshyFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyNatureFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyNostalgiaFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyRuddyFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsyRuddyNightFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySakuraFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySakuraNightFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySepiaFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySunshineFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySunshineNightFilter;
import com.video.editor.gpufilter.filterGpu.GpuImageKsySweetyFilter;

public enum MagicFilterType {

    /**
     * NONE uses the base GPUImageFilter class itself, so it still returns a working filter object
     * rather than null.
     */
    NONE("无", GPUImageFilter.class),
    FRESHY("小清新", GpuImageKsyFreshyFilter.class),
    BEAUTY("靓丽", GpuImageKsyBeautyFilter.class),
    SWEETY("甜美", GpuImageKsySweetyFilter.class),
    SEPIA("怀旧", GpuImageKsySepiaFilter.class),
    BLUE("蓝调", GpuImageKsyBlueFilter.class),
    NOSTALGIA("老照片", GpuImageKsyNostalgiaFilter.class),
    SAKURA("樱花", GpuImageKsySakuraFilter.class),
    SAKURANIGHT("樱花-夜晚", GpuImageKsySakuraNightFilter.class),
    RUDDYNIGHT("红润-夜晚", GpuImageKsyRuddyNightFilter.class),
    SUNSHINENIGHT("阳光-夜晚", GpuImageKsySunshineNightFilter.class),
    RUDDY("红润", GpuImageKsyRuddyFilter.class),
    SUNSHINE("阳光", GpuImageKsySunshineFilter.class),
    NATURE("自然", GpuImageKsyNatureFilter.class);

    /**
     * Stores the display name and the class that getFilter will instantiate for this constant.
     */
    MagicFilterType(String name, Class clas) {
        CLS = clas;
        filterName = name;
    }
    @SuppressWarnings("rawtypes")
    Class CLS;
    String filterName;
    /**
     * Calls the class's no-argument constructor. A null type returns null. InstantiationException
     * and IllegalAccessException are printed and also give null, so callers must check the result.
     */
    public static GPUImageFilter getFilter(MagicFilterType type) {
        GPUImageFilter filter = null;
        try {
            filter = type == null ? null : (GPUImageFilter) type.CLS.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return filter;
    }
    public String getFilterName() {
        return filterName;
    }
    /**
     * Enum constants are single shared instances, so a new name is seen by every user of that
     * constant for the rest of the process.
     */
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

}
