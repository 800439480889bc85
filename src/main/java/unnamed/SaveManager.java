/*
 * Saves the difficulty and the music, timer and vibration settings of a WrestlingCanvas as one
 * record in a device record store, and reads them back into the same fields. The store is opened
 * on each call and closed in a finally block, so no handle is kept between calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps the WrestlingCanvas settings flags in the "wrestlingpy" record store.
 */
public final class SaveManager {

    private WrestlingCanvas canvas;

    public SaveManager(WrestlingCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Writes one record of four bytes: difficulty, then the music, timer and vibration flags. load
     * reads them in this same order, so both must change together. Any store or stream error is
     * printed and nothing is saved.
     */
    public final void save() {
        RecordStore record = null;
        try {
            // Passing true creates the store if it does not exist yet.
            record = RecordStore.openRecordStore("wrestlingpy",true);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        DataOutputStream output = new DataOutputStream(baos);
			 output.writeByte(this.canvas.difficulty);
			 output.writeBoolean(this.canvas.musicEnabled);
			 output.writeBoolean(this.canvas.timerEnabled);
			 output.writeBoolean(this.canvas.vibrationEnabled);
			 output.flush();
			        	 	byte[] b = baos.toByteArray();
			        	 	// The first save adds the record, which gets id 1 in a new store;
			        	 	// later saves overwrite id 1, which load also reads.
			        	 	if (record.getNumRecords() == 0) record.addRecord(b, 0, b.length);
			        	 	else record.setRecord(1, b, 0, b.length);
			 output.close();
			 baos.close();
        }

        catch (RecordStoreFullException e) {e.printStackTrace();}
        catch (RecordStoreNotFoundException e) {e.printStackTrace();}
        catch (RecordStoreException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}
        finally
        {
            if (record != null) {
                try	{record.closeRecordStore();}
                catch (RecordStoreException e) {e.printStackTrace();}
            }
        }
    }


    public static void deleteSave() {
    	// Removes the whole store, so the next load finds no records and leaves the canvas fields
    	// unchanged.
    	try {RecordStore.deleteRecordStore("wrestlingpy");} catch (RecordStoreNotFoundException e) {}// The record store does not exist. Nothing to do.
    	catch (RecordStoreException e) {}// An unexpected record store-related exception occurred. Nothing to do.
    }

    public final void load() {
        RecordStore record = null;

        try {
            record = RecordStore.openRecordStore("wrestlingpy",true);
            // An empty store leaves the fields unchanged; returning here still runs the finally
            // block that closes the store.
            if (record.getNumRecords() == 0) return;

	        byte[] h = record.getRecord(1);
	        ByteArrayInputStream bais = null;
	        DataInputStream dais = null;

	        try {
	        	bais = new ByteArrayInputStream(h);
	        	dais = new DataInputStream(bais);
	        	// If the record is shorter than four bytes, the read throws an IOException, which
	        	// is ignored, and any fields already read stay set.
	        	this.canvas.difficulty = dais.readByte();
	        	this.canvas.musicEnabled = dais.readBoolean();
				this.canvas.timerEnabled = dais.readBoolean();
				this.canvas.vibrationEnabled = dais.readBoolean();
	        	dais.close();
	        	bais.close();
	        }
	        catch (IOException e) {}
	        finally
	        {
				// Closes the streams again when a read failed; closing a byte-array stream a
				// second time has no effect.
				try
				{
					if (dais != null)
					{
						dais.close();
					}
					if (bais != null)
					{
						bais.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
	        }
	        
        }
        

        catch (RecordStoreFullException e) {e.printStackTrace();}
        catch (RecordStoreNotFoundException e) {e.printStackTrace();}
        catch (RecordStoreException e) {e.printStackTrace();}

        finally
        {
            if (record != null) {
                try	{record.closeRecordStore();}
                catch (RecordStoreNotOpenException e) {e.printStackTrace();}
                catch (RecordStoreException e) {e.printStackTrace();}
            }
        }
    }
}
