package com.fr.web.reportlet;

/**
 * Makes the reports that templates stand for; registered with StableFactory under
 * "ReportletGenerator".
 */
public interface ReportletGenerator {
}
