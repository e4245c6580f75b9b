/*
 * Orders files by name alone, using case-sensitive String ordering and ignoring the parent path.
 */
package com.aldabex.mobile.common;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Compare <code>java.io.File</code>s by their name.
 */
public final class FileComparator implements Comparator<File> {
    @Override
    public int compare(File file1, File file2) {
        return ComparisonsKt.compareValues(file1.getName(), file2.getName());
    }
}
