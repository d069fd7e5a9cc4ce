/*
 * Names fields of the logger memory map, each tagged with an integer code that getValue returns.
 * The codes are not unique: backupHeader and sampleMode2 both return 43. From backupHeader onward
 * the codes also differ from the declaration order, so ordinal() cannot stand in for getValue, and
 * a lookup by code cannot tell those two entries apart.
 */
package com.selsarex.solinstandroidapp.hwlogger;

public enum MemoryMapAddressType {
	
	modelNumber(0),
	sn(1),
	battery(2),
	numCh(3),
	hwID(4),
	location(5),
	projectID(6),
    latitude(7),
    longtitude(8),
	sampleRate(9),
	sampleMode(10),
	channelSel(11),
	bufferMode(12),
	eventCh(13),
	eventThreshold(14),
	numSchedule(15),
	schInterval(16),
	schDuration(17),
	startTime(18),
	stopTime(19),
	fixedStartTime(20),
	logStartAddr(21),
	logEndAddr(22),
	numLog(23),
	schRepeatMode(24),
	chLevelID(25),
	chLevelUnit(26),
	chLevelDecimalPlace(27),
	chTempID(28),			
	chTempUnit(29),			
	chTempDecimalPlace(30),
	chCondID(31),
	chCondUnit(32),
	chCondDecimalPlace(33),			
	offset(34),
	altitude(35),
	density(36),
	rainCalConst(37),
	tempCoefficient(38),
	settingsHeader(39),
	backupHeader(43),
	chRainID(40),
	chRainUnit(41),
	chRainDecimalPlace(42),			
	sampleMode2(43),
	batVoltage(44),
	swVersion(45),
    swIdentifier(46);
	
    private final int val; 
    
    private MemoryMapAddressType(int val) 
    {
    	this.val = val; 
    } 
  
    public int getValue() 
    {
    	return val; 
    }

}
