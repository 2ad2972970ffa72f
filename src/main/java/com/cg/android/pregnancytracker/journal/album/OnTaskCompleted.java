/*
 * Callback with a single no-argument method that signals a task has finished.
 */
package com.cg.android.pregnancytracker.journal.album;

interface OnTaskCompleted {
    void onTaskCompleted();
}
