package com.fr.fs.schedule.job;

/**
 * The job of a task whose template is shown in the write (data entry) view. Its scheduled results are made as those
 * of the paged view.
 */
public class WriteReportletJob extends ViewReportletJob {
}
