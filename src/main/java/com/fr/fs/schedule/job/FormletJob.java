package com.fr.fs.schedule.job;

/**
 * The job of a task whose template is shown in a form. Its scheduled results are made as those
 * of the paged view.
 */
public class FormletJob extends ViewReportletJob {
}
