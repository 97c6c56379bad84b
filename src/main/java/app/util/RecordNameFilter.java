/*
 * Accepts a record store entry only when the record begins with a string written by
 * DataOutput.writeUTF that equals the name given to the constructor.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

public final class RecordNameFilter implements RecordFilter
{
  private String recordName = null;

  //---------------------------------------------------------------------------
  RecordNameFilter(String recordName)
  {
    this.recordName = recordName;
  }

  //---------------------------------------------------------------------------
  public final boolean matches(byte[] candidate)
  {
    String name = null;
    ByteArrayInputStream bais = new ByteArrayInputStream(candidate);
    DataInputStream dais = new DataInputStream(bais);

    try {
      name = dais.readUTF();
    }
    catch (IOException ioe)
    {
    }

    // A record too short or malformed to read leaves name null and is rejected, and a null filter
    // name never matches.
    if (name != null && name.equals(recordName)) return true;

    return false;
  }
}
