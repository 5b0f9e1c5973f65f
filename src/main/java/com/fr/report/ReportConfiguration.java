package com.fr.report;

import org.springframework.context.annotation.Configuration;

/**
 * The report module's part of the Spring web context.
 */
@Configuration
public class ReportConfiguration {
}
