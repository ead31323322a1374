/*
 * Reads video rows from a MediaStore cursor into VideoItem objects. projection lists the columns
 * parseCursor reads by name, and parseCursor builds one VideoItem for each remaining row,
 * formatting the date, duration and size through FormatUtils. The constructor keeps the
 * application context, which VideoListAdapter uses to send the media-scan broadcast after a
 * delete.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;

import java.util.ArrayList;
import java.util.List;


public class VideoLoader {


	/**
	 * Every column here is looked up with getColumnIndexOrThrow, so a cursor lacking any of them
	 * throws IllegalArgumentException.
	 */
	String[] projection = new String[] {
		    Video.Media._ID,
		    Video.Media.DISPLAY_NAME,
		    Media.TITLE,
		    Video.Media.DATE_ADDED,
		    Video.Media.DURATION,
		    Video.Media.RESOLUTION,
		    Video.Media.SIZE,
		    Video.Media.DATA,
		    Video.Media.MIME_TYPE
		};
	List<VideoItem> videos = new ArrayList<VideoItem>();
	/**
	 * True when Java assertions are off, as on a device; VideoFragment then skips its null-cursor
	 * check.
	 */
	static final boolean assertionsDisabled = !VideoLoader.class.desiredAssertionStatus();
	Context appContext;
	public VideoLoader(Context c) {
		// Stores the application context rather than the caller's, so a passed Activity is not
		// held.
		appContext = c.getApplicationContext();
	}

	/**
	 * Reads from the cursor's current position: a fresh cursor yields every row, and an empty one
	 * yields an empty list. A null id, date or size string makes Long.parseLong throw.
	 */
	static List<VideoItem> parseCursor(Cursor cursor) {
		ArrayList<VideoItem> videos = new ArrayList<VideoItem>();

	    while (cursor.moveToNext()) {
	        VideoItem item = new VideoItem();
			item.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media._ID))); 
			item.displayName = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
			item.title = cursor.getString(cursor.getColumnIndexOrThrow(Media.TITLE));
			// DATE_ADDED is in seconds and is multiplied by 1000 for milliseconds, so
			// 1,600,000,000 becomes 1,600,000,000,000.
			item.dateText = FormatUtils
					.formatDate(Long.parseLong(cursor.getString(cursor
									.getColumnIndexOrThrow(Video.Media.DATE_ADDED))) * 1000L);
			item.durationText = FormatUtils
					.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DURATION)));
			item.resolution=cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.RESOLUTION));
			
			// The size is parsed twice: once kept as a raw byte count, once formatted as text.
			item.sizeBytes = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.SIZE)));
			item.sizeText = FormatUtils
					.formatFileSize( Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.SIZE))));
			item.path = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
			
	        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.MIME_TYPE));
	        videos.add(item);
	    }
		return videos;
	}

}
