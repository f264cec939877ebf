/*
 * Adds no members of its own; it only carries the ProjectConfigProvider contract.
 */
package com.pb.spectrum.smartdq.matching.config;

import com.pb.spectrum.smartdq.matching.config.api.ProjectConfigProvider;

public interface ProjectConfigurationManager extends ProjectConfigProvider {
}
