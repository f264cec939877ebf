package com.pb.spectrum.smartdq.matching.common.source;

public class SourceUtil {

    /**
     * The source property under which profiling results are kept.
     */
    public static final String PROFILING_PROPERTY = "profilingInsights";
}
