/*
 * Holds one speed test as a Room table row: network and device details, location, results and
 * metadata. Each setter takes an Object and assigns only when the runtime type matches, so callers
 * can pass values straight from untyped maps. A wrong type or null leaves the field as it was,
 * except in setComment, setSymbol and setISP, which clear on null. Numeric setters convert through
 * Number, so a Double 12.7 given to setDownloadedData stores 12. setLocation spreads a Location
 * over several columns, and getLocation builds a new one back from them.
 */
package org.torvodor.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.location.Location;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;

import org.torvodor.speedtest.SCNetworkStats;

/**
 * Room entity holding the results and metadata of a single speed test.
 */
@Entity
public class SpeedTest{

    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns the next value on insert; the
     * field is private, so Room goes through setId and getId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "bssid")
    public String bssid;

    @ColumnInfo(name = "carrier")
    public String carrier;

    //Geolocation
    @ColumnInfo(name = "latitude")
    public Double latitude;

    @ColumnInfo(name = "longitude")
    public Double longitude;

    @ColumnInfo(name = "altitude")
    public Double altitude;

    /**
     * Among the setters here, only setLocation fills accuracy, altitude, vertical accuracy, speed
     * and provider; boxed types let them stay null when the Location lacks them.
     */
    @ColumnInfo(name = "accuracy")
    public Float accuracy;

    /**
     * Android offers vertical accuracy only from API 26, so this column stays null on older
     * devices unless it is set directly.
     */
    @ColumnInfo(name = "verticalAccuracy")
    public Float verticalAccuracy;

    @ColumnInfo(name = "speed")
    public Float speed;

    @ColumnInfo(name = "locationProvider")
    public String locationProvider;

    @ColumnInfo(name = "symbol")
    public String symbol;

    @ColumnInfo(name = "device")
    public String device;

    @ColumnInfo(name = "os")
    public String os;

    @ColumnInfo(name = "osVersion")
    public String osVersion;

    @ColumnInfo(name = "version")
    public String version;

    @ColumnInfo(name = "comment")
    public String comment;

    @ColumnInfo(name = "isp")
    public String isp;

    //Net properties
    @ColumnInfo(name = "ssid")
    public String ssid;

    @ColumnInfo(name = "ip")
    public String ip;

    @ColumnInfo(name = "ipType")
    public String ipType;

    @ColumnInfo(name = "internalIp")
    public String internalIp;

    @ColumnInfo(name = "connectionType")
    public String connectionType;

    @ColumnInfo(name = "connectionSub")
    public String connectionSub;

    @ColumnInfo(name = "encryptionType")
    public String encryptionType;

    /**
     * Whole number; setSignalStrength truncates any fractional input.
     */
    @ColumnInfo(name = "signalStrength")
    public Integer signalStrength;

    /**
     * Room needs a type converter for Date; SpeedTestConverters maps it to epoch milliseconds and
     * back.
     */
    @ColumnInfo(name = "testDate")
    public Date testDate;

    @ColumnInfo(name = "userId")
    public Integer userId;

    @ColumnInfo(name = "testType")
    public String testType;

    @ColumnInfo(name = "deviceName")
    public String deviceName;

    @ColumnInfo(name = "serverId")
    public Integer serverId;

    @ColumnInfo(name = "provider")
    public String provider;

    @ColumnInfo(name = "databaseId")
    public Integer databaseId;

    @ColumnInfo(name = "localTest")
    public Boolean localTest;

    //Test results

    @ColumnInfo(name = "ping")
    public Float ping;

    /**
     * Float column filled by setDownload from any Number; no unit conversion is applied.
     */
    @ColumnInfo(name = "download")
    public Float download;

    @ColumnInfo(name = "upload")
    public Float upload;

    /**
     * Integer column; a Long beyond the int range passed to setDownloadedData keeps only its low
     * 32 bits.
     */
    @ColumnInfo(name = "downloadedData")
    public Integer downloadedData;

    @ColumnInfo(name = "uploadedData")
    public Integer uploadedData;

    @ColumnInfo(name = "downloadStability")
    public Float downloadStability;

    @ColumnInfo(name = "uploadStability")
    public Float uploadStability;

    /**
     * Lists cannot be stored directly; SpeedTestConverters turns them into JSON array text and
     * back.
     */
    @ColumnInfo(name = "downloadHistogram")
    public ArrayList<Float> downloadHistogram;

    @ColumnInfo(name = "uploadHistogram")
    public ArrayList<Float> uploadHistogram;

    /**
     * Kept as the string from getJsonStringExport and rebuilt through the SCNetworkStats string
     * constructor in SpeedTestConverters.
     */
    @ColumnInfo(name = "scNetworkStats")
    public SCNetworkStats scNetworkStats;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Only a String is taken; null or any other type keeps the earlier SSID.
     */
    public void setSSID(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.ssid = (String) objectValue;
        }
    }
    public String getSSID() {
        return ssid;
    }

    public void setBSSID(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.bssid = (String) objectValue;
        }
    }

    public String getBSSID() {
        return bssid;
    }

    /**
     * Any Number is accepted and narrowed to float, so an Integer 23 becomes 23.0f and a Double
     * may lose precision.
     */
    public void setPing(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.ping = ((Number) objectValue).floatValue();
        }
    }
    /**
     * Returns null until a Number has been set, since the field is boxed.
     */
    public Float getPing() {
        return ping;
    }

    public void setDownload(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.download = ((Number) objectValue).floatValue();
        }
    }
    public Float getDownload() {
        return download;
    }

    public void setUpload(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.upload = ((Number) objectValue).floatValue();
        }
    }
    public Float getUpload() {
        return upload;
    }

    /**
     * Generic types are erased at run time, so this checks only that the value is an ArrayList;
     * its elements are not checked here.
     */
    public void setDownloadHistogram(Object objectValue) {
        if (objectValue instanceof ArrayList)
        {
            try {
                this.downloadHistogram = (ArrayList<Float>) objectValue;
            } catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
    }
    public ArrayList<Float> getDownloadHistogram() {
        return downloadHistogram;
    }

    public void setUploadHistogram(Object objectValue) {
        if (objectValue instanceof ArrayList)
        {
            try {
                this.uploadHistogram = (ArrayList<Float>) objectValue;
            } catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
    }
    public ArrayList<Float> getUploadHistogram() {
        return uploadHistogram;
    }

    /**
     * intValue drops the fraction toward zero, so 1023.9 becomes 1023.
     */
    public void setDownloadedData(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.downloadedData = ((Number) objectValue).intValue();
        }
    }
    public Integer getDownloadedData() {
        return downloadedData;
    }

    public void setUploadedData(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.uploadedData = ((Number) objectValue).intValue();
        }
    }
    public Integer getUploadedData() {
        return uploadedData;
    }

    public void setDownloadStability(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.downloadStability = ((Number) objectValue).floatValue();
        }
    }
    public Float getDownloadStability() {
        return downloadStability;
    }

    public void setUploadStability(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.uploadStability = ((Number) objectValue).floatValue();
        }
    }
    public Float getUploadStability() {
        return uploadStability;
    }

    public void setIp(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.ip = (String) objectValue;
        }
    }
    public String getIp() {
        return ip;
    }

    public void setIpType(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.ipType = (String) objectValue;
        }
    }
    public String getIpType() {
        return ipType;
    }

    public void setInternalIp(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.internalIp = (String) objectValue;
        }
    }
    public String getInternalIp() {
        return internalIp;
    }

    public void setConnectionType(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.connectionType = (String) objectValue;
        }
    }
    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionSub(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.connectionSub = (String) objectValue;
        }
    }
    public String getConnectionSub() {
        return connectionSub;
    }

    /**
     * Same narrowing as setDownloadedData: -67.5 becomes -67.
     */
    public void setSignalStrength(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.signalStrength = ((Number) objectValue).intValue();
        }
    }
    public Integer getSignalStrength() {
        return signalStrength;
    }

    public void setEncryptionType(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.encryptionType = (String) objectValue;
        }
    }
    public String getEncryptionType() {
        return encryptionType;
    }

    public void setCarrier(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.carrier = (String) objectValue;
        }
    }
    public String getCarrier() {
        return carrier;
    }

    /**
     * Unlike setLocation, this changes only the latitude and leaves the provider and the other
     * location columns alone.
     */
    public void setLatitude(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.latitude = ((Number) objectValue).doubleValue();
        }
    }
    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.longitude = ((Number) objectValue).doubleValue();
        }
    }
    public Double getLongitude() {
        return longitude;
    }

    /**
     * Null until setLocation receives a Location that reports an accuracy.
     */
    public Float getAccuracy(){
        return accuracy;
    }

    public Double getAltitude(){
        return altitude;
    }

    public Float getVerticalAccuracy(){
        return verticalAccuracy;
    }

    public Float getSpeed(){
        return speed;
    }

    public String getLocationProvider(){
        return locationProvider;
    }

    /**
     * When given a Location, copies its fields and returns true; otherwise returns false and
     * changes nothing. Latitude, longitude and provider are always overwritten. Accuracy,
     * altitude, vertical accuracy and speed are assigned only when the Location reports them, so
     * earlier values survive when it does not.
     */
    public boolean setLocation(Object objectValue){
        if(objectValue instanceof Location){
            Location location = (Location)objectValue;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Without hasAccuracy, getAccuracy would return 0, which would look like a perfect
            // reading.
            if (location.hasAccuracy()){
                accuracy = location.getAccuracy();
            }
            if (location.hasAltitude()){
                altitude = location.getAltitude();
                // hasVerticalAccuracy and getVerticalAccuracyMeters exist only from API 26, and
                // vertical accuracy is read only alongside an altitude.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if (location.hasVerticalAccuracy()){
                        verticalAccuracy = location.getVerticalAccuracyMeters();
                    }
                }
            }
            if (location.hasSpeed()){
                speed = location.getSpeed();
            }
            // The provider is copied as given, replacing any earlier name, even with null.
            locationProvider = location.getProvider();
            return true;
        }
        return false;
    }

    /**
     * Returns null unless both latitude and longitude are set. Without a stored provider, the
     * Location is named "TorvoDor".
     */
    public Location getLocation(){
        // A new Location is built on each call, so changing it does not touch this entity. Values
        // are copied only when non-null, mirroring setLocation, so a Location that went through
        // setLocation comes back with the same coordinates, accuracy, altitude and speed.
        if(latitude != null && longitude != null){
            String locationProviderName = "TorvoDor";
            if(locationProvider != null){
                locationProviderName = locationProvider;
            }
            Location location = new Location(locationProviderName);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            if(accuracy != null){
                location.setAccuracy(accuracy);
            }
            if(altitude != null){
                location.setAltitude(altitude);
                // Vertical accuracy is written only when an altitude is present, matching how
                // setLocation read it.
                if(verticalAccuracy != null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        location.setVerticalAccuracyMeters(verticalAccuracy);
                    }
                }
            }
            if(speed != null){
                location.setSpeed(speed);
            }
            return location;
        }
        return null;
    }

    public void setDevice(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.device = (String) objectValue;
        }
    }
    public String getDevice() {
        return device;
    }

    public void setOs(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.os = (String) objectValue;
        }
    }
    public String getOs() {
        return os;
    }

    public void setOsVersion(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.osVersion = (String) objectValue;
        }
    }
    public String getOsVersion() {
        return osVersion;
    }

    public void setVersion(Object objectValue) {
        // Null and non-String values are ignored, so a stored version cannot be cleared through
        // this setter.
        if (objectValue != null && objectValue instanceof String)
        {
            this.version = (String) objectValue;
        }
    }
    public String getVersion() {
        return version;
    }

    /**
     * Unlike most setters here, null clears the comment; a non-String value other than null is
     * ignored.
     */
    public void setComment(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.comment = (String) objectValue;
        }
        else if(objectValue == null){
            this.comment = null;
        }
    }
    public String getComment() {
        return comment;
    }

    /**
     * Both setTestDate and setTestDateInMillis write testDate, so whichever runs last wins.
     */
    public void setTestDate(Object objectValue) {
        if (objectValue instanceof Date)
        {
            this.testDate = (Date) objectValue;
        }
    }
    public void setTestDateInMillis(Object objectValue){
        if(objectValue instanceof Number){
            // A Number is read as epoch milliseconds: 1500 gives a Date 1.5 seconds after the Unix
            // epoch.
            this.testDate = new Date(((Number)objectValue).longValue());
        }
    }
    public Date getTestDate(){
        return testDate;
    }
    /**
     * Returns null, not 0, when no test date is set.
     */
    public Long getTestDateInMillis(){
        if(testDate != null){
            return testDate.getTime();
        }
        return null;
    }

    public void setUserId(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.userId = ((Number) objectValue).intValue();
        }
    }
    public Integer getUserId() {
        return userId;
    }

    public void setTestType(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.testType = (String) objectValue;
        }
    }
    public String getTestType() {
        return testType;
    }

    public void setDeviceName(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.deviceName = (String) objectValue;
        }
    }
    public String getDeviceName() {
        return deviceName;
    }

    public void setServerId(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.serverId = ((Number) objectValue).intValue();
        }
    }
    public Integer getServerId() {
        return serverId;
    }

    public void setProvider(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.provider = (String) objectValue;
        }
    }
    public String getProvider() {
        return provider;
    }

    public void setDatabaseId(Object objectValue) {
        if (objectValue instanceof Number)
        {
            this.databaseId = ((Number) objectValue).intValue();
        }
    }
    public Integer getDatabaseId() {
        return databaseId;
    }

    /**
     * Like setComment, null clears the symbol, while other non-String values are ignored.
     */
    public void setSymbol(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.symbol = (String) objectValue;
        }
        else if(objectValue == null){
            this.symbol = null;
        }
    }
    public String getSymbol() {
        return symbol;
    }

    /**
     * The Boolean is unboxed and boxed again; null or non-Boolean input keeps the earlier value.
     */
    public void setLocalTest(Object objectValue) {
        if (objectValue instanceof Boolean)
        {
            this.localTest = ((Boolean) objectValue).booleanValue();
        }
    }
    public Boolean getLocalTest(){
        return localTest;
    }

    /**
     * Null or any other type is ignored, leaving the earlier stats in place.
     */
    public void setSCNetworkStats(Object objectValue) {
        if (objectValue instanceof SCNetworkStats)
        {
            try {
                this.scNetworkStats = (SCNetworkStats) objectValue;
            } catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
    }
    public SCNetworkStats getSCNetworkStats()
    {
        return scNetworkStats;
    }

    /**
     * Like setComment, null clears the ISP, while other non-String values are ignored.
     */
    public void setISP(Object objectValue) {
        if (objectValue instanceof String)
        {
            this.isp = (String) objectValue;
        }
        else if(objectValue == null){
            this.isp = null;
        }
    }
    public String getISP() {
        return isp;
    }

}
