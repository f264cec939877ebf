// Stand-in for the host's profiling service: the kinds of profiling task.
package com.pb.spectrum.profiling.api;

public enum ProfilingTaskType {
    SemanticAnalysis
}
