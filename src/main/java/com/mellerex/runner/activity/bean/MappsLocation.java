/*
 * Holds one location sample (position, address, time, speed, accuracy, bearing, altitude) and
 * carries it between components as a Parcelable. The CREATOR rebuilds an instance by reading the
 * fields back in exactly the order writeToParcel writes them.
 */
package com.mellerex.runner.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MappsLocation
  implements Parcelable
{
  public float accuracy;
  public String address;
  public double altitude;
  public float bearing;
  /**
   * Latitude and longitude are stored as ints, not degrees as doubles, and are written as ints.
   */
  public int latitude;
  public int longitude;
  public float speed;
  public long time;

  /**
   * Reads latitude, longitude, address, time, speed, accuracy, bearing, altitude; any change to
   * the order in writeToParcel must be mirrored here, or every later field is read from the wrong
   * bytes.
   */
  public static final Parcelable.Creator<MappsLocation> CREATOR = new Parcelable.Creator<MappsLocation>()
  {
    @Override
    public MappsLocation createFromParcel(Parcel parcel) {
      MappsLocation mappsLocation = new MappsLocation();
      mappsLocation.latitude = parcel.readInt();
      mappsLocation.longitude = parcel.readInt();
      mappsLocation.address = parcel.readString();
      mappsLocation.time = parcel.readLong();
      mappsLocation.speed = parcel.readFloat();
      mappsLocation.accuracy = parcel.readFloat();
      mappsLocation.bearing = parcel.readFloat();
      mappsLocation.altitude = parcel.readDouble();
      return mappsLocation;
    }

    @Override
    public MappsLocation[] newArray(int size) {
      return new MappsLocation[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.latitude);
    dest.writeInt(this.longitude);
    dest.writeString(this.address);
    dest.writeLong(this.time);
    dest.writeFloat(this.speed);
    dest.writeFloat(this.accuracy);
    dest.writeFloat(this.bearing);
    dest.writeDouble(this.altitude);
  }
}
