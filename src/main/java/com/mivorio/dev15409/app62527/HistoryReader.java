/*
 * Parses into a local list first, so the model's lock is held only for the merge, then posts a
 * re-sort to the model's handler.
 */
package com.mivorio.dev15409.app62527;

import android.content.ComponentName;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the share history file (historical-record elements with activity, time and weight) into
 * the model and sorts it again on the main thread. A missing file is an empty history.
 */
final class HistoryReader implements Runnable
{
	private final ChooserModel model;

	HistoryReader(ChooserModel model, byte unused)
	{
		this.model = model;
	}

	@Override
	public void run()
	{
		List<HistoricalRecord> records = new ArrayList<HistoricalRecord>();
		try
		{
			FileInputStream in = model.context.openFileInput(model.fileName);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					// Only historical-record start tags count, so the enclosing historical-records
					// tag is skipped. A missing time or weight attribute makes parsing throw,
					// which ends the loop but keeps the records already read.
					if (event == XmlPullParser.START_TAG && "historical-record".equals(parser.getName()))
						records.add(new HistoricalRecord(ComponentName.unflattenFromString(parser.getAttributeValue(null, "activity")),
								Long.parseLong(parser.getAttributeValue(null, "time")), Float.parseFloat(parser.getAttributeValue(null, "weight"))));
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			android.util.Log.e(ChooserModel.tag, "Error reading share history " + model.fileName, e);
		}
		synchronized (model.dataLock)
		{
			// Inserting at index 0 puts the file's records ahead of any already in memory;
			// DefaultSorter treats the end of the list as newest.
			model.historicalRecords.addAll(0, records);
			model.pruneHistory();
		}
		model.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				model.sortActivities();
			}
		});
	}
}
