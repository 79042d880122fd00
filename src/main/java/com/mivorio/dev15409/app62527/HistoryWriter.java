/*
 * Copies the records under the model's lock and serializes the copy without holding it, so other
 * threads can keep changing the history while the file is written.
 */
package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the model's share history to its file in the format HistoryReader reads.
 */
final class HistoryWriter implements Runnable
{
	private final ChooserModel model;

	HistoryWriter(ChooserModel model, byte unused)
	{
		this.model = model;
	}

	@Override
	public void run()
	{
		List<HistoricalRecord> records;
		synchronized (model.dataLock)
		{
			// Iterating the copy keeps the loop below clear of changes made meanwhile to
			// model.historicalRecords.
			records = new ArrayList<HistoricalRecord>(model.historicalRecords);
		}
		try
		{
			// MODE_PRIVATE replaces the file's contents on each run rather than appending.
			FileOutputStream out = model.context.openFileOutput(model.fileName, Context.MODE_PRIVATE);
			try
			{
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "historical-records");
				for (HistoricalRecord record : records)
				{
					serializer.startTag(null, "historical-record");
					// flattenToString gives the form HistoryReader passes to
					// ComponentName.unflattenFromString; time and weight use String.valueOf, which
					// Long.parseLong and Float.parseFloat read back.
					serializer.attribute(null, "activity", record.activity.flattenToString());
					serializer.attribute(null, "time", String.valueOf(record.time));
					serializer.attribute(null, "weight", String.valueOf(record.weight));
					serializer.endTag(null, "historical-record");
				}
				serializer.endTag(null, "historical-records");
				serializer.endDocument();
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			android.util.Log.e(ChooserModel.tag, "Error writing share history " + model.fileName, e);
		}
	}
}
