/*
 * Decodes and encodes the settings memory image of a Gold-family logger and reads its log position
 * and extra settings over the Selsarex protocol. hwReadHeader fills mHWSettingsbuf from the
 * device, and hwReadSettingsfromBuffer turns those bytes into fields of mReturnLogger.
 * hwWriteSettingsToBuffer encodes mReturnLogger back into the same buffer, and hwWriteHeader
 * writes the memory map region back to the device. ReadLogInfo stores the M command reply in
 * m_par. If it runs before hwReadSettingsfromBuffer, the start and stop dates and the log
 * addresses come from that reply instead of the buffer. The buffer mode byte is kept outside the
 * settings image, so hwReadExtra and hwWriteExtra move it on its own with single-byte C and D
 * commands.
 */
package com.selsarex.solinstandroidapp.hwlogger;

import com.selsarex.solinstandroidapp.loggers.BufferType;
import com.selsarex.solinstandroidapp.loggers.LLChannel;
import com.selsarex.solinstandroidapp.loggers.LLParamType;
import com.selsarex.solinstandroidapp.loggers.LLRate;
import com.selsarex.solinstandroidapp.loggers.LLSchedule;
import com.selsarex.solinstandroidapp.loggers.LoggerChannelType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;
import com.selsarex.solinstandroidapp.loggers.LoggerUnits;
import com.selsarex.solinstandroidapp.loggers.SampleModeType;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.M_cmd_param;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import utility.Convert;

/**
 * Keeps the Edge logger transfer machinery and overrides only the Gold memory layout and the
 * log-info query.
 */
public class hwLTGoldLogger extends hwLTEdgelogger {

	public hwLTGoldLogger(LoggerType ltype) {
		super(ltype);
	}

	@Override
	protected void hwReadSettingsfromBuffer() {

		// With no target object, the method returns before reading any byte, so no setting is
		// changed.
		if (mReturnLogger == null) {
			return;
		}

		// The serial number is a 24-bit integer at its map address, while location is a fixed-size
		// string field.
		mReturnLogger.setSerialNumber(MemoryMap.get24bitBinaryToInt(
				mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.sn)));
		mReturnLogger.setLocation(MemoryMap.getString(mHWSettingsbuf,
				mMMap.addr(MemoryMapAddressType.location), mMMap.size(MemoryMapAddressType.location)));

		if (k_par != null) {
			// When the K parameters are present, battery and versions come from them; otherwise
			// the battery level is the single raw byte at the battery address.
			mReturnLogger.setBatteryLevelFromCurrent(k_par.Current);
			mReturnLogger.setHwVersion(k_par.HW_Ver);
			mReturnLogger.setFwVersion(k_par.SW_Ver);
		} else {
			mReturnLogger.setBatteryLevel(mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.battery)]);
		}

		// The rain logger's model number is forced rather than read, so the buffer's modelNumber
		// field is ignored for that type.
		if (mLType == LoggerType.GOLD_RAINLOGGER) {
			mReturnLogger.setModelNumber("RAINLOGG");
		} else {
			mReturnLogger.setModelNumber(MemoryMap.getString(mHWSettingsbuf,
					mMMap.addr(MemoryMapAddressType.modelNumber), mMMap.size(MemoryMapAddressType.modelNumber)));
		}

		// This must run before mLType is used below. A model string containing "M1.5" turns the
		// type into GOLD_BAROLOGGER, which changes the channel count and drops the density
		// parameter.
		if (mReturnLogger.getModelNumber().trim().contains("M1.5")) {
			mLType = LoggerType.GOLD_BAROLOGGER;
			mReturnLogger.setLoggerType(mLType);
		}

		mReturnLogger.setProjectID(MemoryMap.getString(mHWSettingsbuf,
				mMMap.addr(MemoryMapAddressType.projectID), mMMap.size(MemoryMapAddressType.projectID)));
				
		// 24bits
		if (mMMap.size(MemoryMapAddressType.latitude) > 0) {
			// Latitude and longitude are read only when the map gives the field a non-zero size,
			// so a layout without them leaves the logger's values as they were.
			mReturnLogger.setLatitude(MemoryMap.get24bitFloat(mHWSettingsbuf,
					mMMap.addr(MemoryMapAddressType.latitude)));
		}
		// 32bits
		if (mMMap.size(MemoryMapAddressType.longtitude) > 0) {
			mReturnLogger.setLongitude(MemoryMap.get32bitBinaryToInt(
					mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.longtitude)));
		}

		// The raw byte indexes SampleModeType directly. A value that is negative or past the enum
		// length throws ArrayIndexOutOfBoundsException.
		mReturnLogger.setSampleMode(SampleModeType.values()[mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.sampleMode)]]);

		int iSampleRate = MemoryMap.get32bitBinaryToInt(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.sampleRate));
		LLRate r = new LLRate(iSampleRate);
		mReturnLogger.setSampleRate(r);

		if (m_par != null) {
			// getOffset returns milliseconds, so dividing by 1000 gives seconds. At UTC-5,
			// timediff is -18000, so st_time plus 18000 is passed on.
			int timediff = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;
			mReturnLogger.setStartDate(Convert.localDateFromUTC(m_par.st_time - timediff));
			mReturnLogger.setStopDate(Convert.localDateFromUTC(m_par.sp_time - timediff));
		} else {
			mReturnLogger.setStartDate(MemoryMap.getDate(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.startTime)));
			mReturnLogger.setStopDate(MemoryMap.getDate(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.stopTime)));
		}

		// start and stop address
		if (m_par != null) {
			datStartAddr = m_par.pst_Log_St_Addr;
			// The log start and end addresses and the line count come from the M command reply
			// stored by ReadLogInfo; without one they are left as they were.
			datEndAddr = m_par.pst_Log_ED_Addr;
			mReturnLogger.setNumLog(m_par.pst_Log_line);
		}

		if (mLType == LoggerType.GOLD_RAINLOGGER) {
			mReturnLogger.setEventChannel(LoggerChannelType.RAINFALL);
			mReturnLogger.setSampleMode(SampleModeType.EVENT);
		} else {
			// Event channel byte mapping on read: 0 gives TEMPERATURE, 2 gives CONDUCTIVITY, and
			// any other value gives LEVEL. The rain logger ignores the byte and always uses
			// RAINFALL in EVENT mode.
			if (mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] == 0) {
				mReturnLogger.setEventChannel(LoggerChannelType.TEMPERATURE);
			} else if (mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] == 2) {
				mReturnLogger.setEventChannel(LoggerChannelType.CONDUCTIVITY);
			} else {
				mReturnLogger.setEventChannel(LoggerChannelType.LEVEL);
			}
		}

		// The threshold is read for every type, including the rain logger.
		mReturnLogger.setEventThreshold(MemoryMap.get24bitFloat(mHWSettingsbuf,
				mMMap.addr(MemoryMapAddressType.eventThreshold)));

		// The schedule is rebuilt from the buffer, and repeat is always cleared afterwards,
		// whatever the buffer holds.
		getLogSchFromSettingsBuf();
		mReturnLogger.setRepeatSchedule(false);

		// Channels are cleared first, so repeated reads do not pile up duplicate channels.
		mReturnLogger.clearChannels();

		// Channels are added in a fixed order: level or rain, then temperature, then conductivity.
		// The write path depends on this order through getChannel(0), getChannel(1) and
		// getChannel(2).
		int chNum = mLType.numChannels();

		// Read Channels into logger object
		// Channel 1
		if (chNum > 0) {
			if (mLType == LoggerType.GOLD_RAINLOGGER) {
				LLChannel ch = AddChannel(MemoryMapAddressType.chRainID, MemoryMapAddressType.chRainUnit,
						MemoryMapAddressType.chRainDecimalPlace, LoggerChannelType.RAINFALL);
				AddChannelParameters(LLParamType.RAIN_CAL_CONSTANT, ch, MemoryMapAddressType.rainCalConst);
			} else {
				LLChannel ch = AddChannel(MemoryMapAddressType.chLevelID, MemoryMapAddressType.chLevelUnit,
						MemoryMapAddressType.chLevelDecimalPlace, LoggerChannelType.LEVEL);
				AddChannelParameters(LLParamType.OFFSET, ch, MemoryMapAddressType.offset);
				AddChannelParameters(LLParamType.ALTITUDE, ch, MemoryMapAddressType.altitude);
				// The parameter order OFFSET, ALTITUDE, DENSITY matches getParam(0), getParam(1)
				// and getParam(2) when writing. Barologgers get no density parameter.
				if (mLType != LoggerType.GOLD_BAROLOGGER) {
					AddChannelParameters(LLParamType.DENSITY, ch, MemoryMapAddressType.density);
				}
			}
		}
		// Channel 2
		if (chNum > 1) {
			AddChannel(MemoryMapAddressType.chTempID, MemoryMapAddressType.chTempUnit,
					MemoryMapAddressType.chTempDecimalPlace, LoggerChannelType.TEMPERATURE);
		}
		if (chNum > 2) {
			AddChannel(MemoryMapAddressType.chCondID, MemoryMapAddressType.chCondUnit,
					MemoryMapAddressType.chCondDecimalPlace, LoggerChannelType.CONDUCTIVITY);
		}

		// This runs after all channels are added, so every channel gets its default decimal
		// places.
		mReturnLogger.setDefaultDPforAllChannel();
	}

	@Override
	public int hwReadHeader(int flag) {
		// The whole memory map size is read from the settingsHeader address into mHWSettingsbuf.
		// Any negative result from hwReadBuffer becomes -1.
		if (hwReadBuffer(mMMap.addr(MemoryMapAddressType.settingsHeader), mMMap.mMemoryMapSize, mHWSettingsbuf) < 0) {
			return -1;
		}
		return 0;
	}

	@Override
	public int hwReadExtra() {
		// buffer sampling mode
		Object recv_obj = sp.cCmd(1, mMMap.addr(MemoryMapAddressType.bufferMode), 1);

		// Any reply that is not Cdata counts as failure. On success, the first data byte indexes
		// BufferType.
		if (recv_obj instanceof SelsarexProtocol.Cdata) {
			SelsarexProtocol.Cdata cdata = (SelsarexProtocol.Cdata) recv_obj;
			mReturnLogger.setBufferMode(BufferType.values()[cdata.data[0]]);
		} else {
			return -1;
		}

		return 0;
	}

	@Override
	public int hwWriteExtra() {
		byte[] b = new byte[1];
		// The buffer mode is not part of the settings image, so it is written as one byte at its
		// own address.
		b[0] = (byte) mReturnLogger.getBufferMode().getValue();

		Object rv = sp.dCmd(mMMap.size(MemoryMapAddressType.bufferMode), mMMap.addr(MemoryMapAddressType.bufferMode), b,
				1);

		// An Integer reply from dCmd is treated as failure; any other object counts as success.
		if (rv instanceof Integer) {
			return -1;
		}
		return 0;
	}

	@Override
	public int hwWriteHeader(int flag) {
		// This writes the same region hwReadHeader reads: mMemoryMapSize bytes from
		// settingsHeader.
		if (hwWriteBuffer(mMMap.addr(MemoryMapAddressType.settingsHeader), mMMap.mMemoryMapSize) < 0) {
			return -1;
		}
		return 0;
	}

	@Override
	public int hwWriteSettingsToBuffer() {

		// Decimal places are set to defaults before encoding, so each channel's precision byte
		// below holds the default value.
		mReturnLogger.setDefaultDPforAllChannel();

		MemoryMap.setString(mReturnLogger.getLocation(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.location),
				mMMap.size(MemoryMapAddressType.location));

		MemoryMap.setString(mReturnLogger.getProjectID(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.projectID),
				mMMap.size(MemoryMapAddressType.projectID));

		// 24bit Float
		MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.latitude),
				(float) mReturnLogger.getLatitude());

		// Longitude is stored as a 32-bit integer, matching the integer read. The cast drops any
		// fractional part, so -75.6 becomes -75.
		MemoryMap.intTo32bitBinary(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.longtitude),
				(int) mReturnLogger.getLongitude());

		// The sample rate is written as its raw time value, the same 32-bit quantity that LLRate
		// is built from on read.
		MemoryMap.intTo32bitBinary(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.sampleRate),
				(int) mReturnLogger.getSampleRate().getRawTime());

		mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.sampleMode)] = (byte) mReturnLogger.getSampleMode()
				.getValue();
 
		// Set Preset as temp for event tracking
		if (mReturnLogger.getEventChannel() == LoggerChannelType.TEMPERATURE
				|| mReturnLogger.getEventChannel() == LoggerChannelType.RAINFALL) {
			// RAINFALL is encoded as 0 like TEMPERATURE. Any event channel not matched here leaves
			// the byte unchanged.
			mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] = 0;
		} else if (mReturnLogger.getEventChannel() == LoggerChannelType.LEVEL) {
			mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] = 1;
		} else if (mReturnLogger.getEventChannel() == LoggerChannelType.CONDUCTIVITY) {
			mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.eventCh)] = 2;
		}

		MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.eventThreshold),
				(float) mReturnLogger.getEventThreshold());

		int nSchedule = mReturnLogger.getSchedule().size();
		// The schedule count is stored as a single byte.
		mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.numSchedule)] = (byte) nSchedule;
		int nSchType = mMMap.size(MemoryMapAddressType.schInterval);
		int schadr = mMMap.addr(MemoryMapAddressType.schInterval);
		List<LLSchedule> sch = mReturnLogger.getSchedule();
		// Each entry takes two fields of the schInterval size: the interval at schadr and the
		// duration right after it. With a size of 4, entry 2 starts at schadr plus 16.
		for (int schcount = 0; schcount < nSchedule; schcount++) {
			MemoryMap.intTo32bitBinary(mHWSettingsbuf, schadr, (int) sch.get(schcount).getInterval().getRawTime());
			MemoryMap.intTo32bitBinary(mHWSettingsbuf, schadr + nSchType,
					(int) sch.get(schcount).getDuration().getSeconds());
			schadr += (nSchType * 2);
		}

		int chno;

		// Channel 1
		chno = mReturnLogger.getChannelList().size();
		// Channels are taken by position, so the list must follow the read order of level or rain,
		// then temperature, then conductivity.
		if (chno > 0) {
			LLChannel ch = mReturnLogger.getChannel(0);
			if (mLType == LoggerType.GOLD_RAINLOGGER) {

				MemoryMap.setString(ch.getDescription(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chRainID),
						mMMap.size(MemoryMapAddressType.chRainID));

				MemoryMap.setString(ch.getUnit().getStr(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chRainUnit),
						mMMap.size(MemoryMapAddressType.chRainUnit));

				mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.chRainDecimalPlace)] = (byte) ch.getDecimalPrecision();
				// For the rain logger, the calibration constant is written from getValue, while
				// the level parameters below use parameterValueForMemoryMap.
				if (ch.getParam(0) != null) {
					MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.rainCalConst),
							(float) ch.getParam(0).getValue());
				}
			} else {
				MemoryMap.setString(ch.getDescription(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chLevelID),
						mMMap.size(MemoryMapAddressType.chLevelID));

				MemoryMap.setString(ch.getUnit().getStr(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chLevelUnit),
						mMMap.size(MemoryMapAddressType.chLevelUnit));

				mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.chLevelDecimalPlace)] = (byte) ch.getDecimalPrecision();
				// Any null parameter slot leaves that field's bytes as they are in the buffer.
				if (ch.getParam(0) != null) {
					float tmp = (float) ch.getParam(0).parameterValueForMemoryMap();
					MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.offset), tmp);
				}
				if (ch.getParam(1) != null) {
					float tmp = (float) ch.getParam(1).parameterValueForMemoryMap();
					MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.altitude), tmp);
				}
				if (ch.getParam(2) != null) {
					float tmp = (float) ch.getParam(2).parameterValueForMemoryMap();
					MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.density), tmp);
				}
			}
		}
		// Channel 2
		if (chno > 1) {
			LLChannel ch = mReturnLogger.getChannel(1);

			MemoryMap.setString(ch.getDescription(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chTempID),
					mMMap.size(MemoryMapAddressType.chTempID));

			// Each branch writes the unit's own string through setUnitString. Channel 1 uses
			// setString for its unit.
			if (ch.getUnit() == LoggerUnits.DEGC) {
				MemoryMap.setUnitString(LoggerUnits.DEGC.getStr(), mHWSettingsbuf,
						mMMap.addr(MemoryMapAddressType.chTempUnit), mMMap.size(MemoryMapAddressType.chTempUnit));
			} else if (ch.getUnit() == LoggerUnits.DEGF) {
				MemoryMap.setUnitString(LoggerUnits.DEGF.getStr(), mHWSettingsbuf,
						mMMap.addr(MemoryMapAddressType.chTempUnit), mMMap.size(MemoryMapAddressType.chTempUnit));
			} else {
				MemoryMap.setUnitString(ch.getUnit().getStr(), mHWSettingsbuf,
						mMMap.addr(MemoryMapAddressType.chTempUnit), mMMap.size(MemoryMapAddressType.chTempUnit));
			}
			mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.chTempDecimalPlace)] = (byte) ch.getDecimalPrecision();
		}
		if (chno > 2) {
			LLChannel ch = mReturnLogger.getChannel(2);

			MemoryMap.setString(ch.getDescription(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chCondID),
					mMMap.size(MemoryMapAddressType.chCondID));

			MemoryMap.setUnitString(ch.getUnit().getStr(), mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.chCondUnit),
					mMMap.size(MemoryMapAddressType.chCondUnit));

			mHWSettingsbuf[mMMap.addr(MemoryMapAddressType.chCondDecimalPlace)] = (byte) ch.getDecimalPrecision();

			// conductivity coefficient; the stored one stays when the channel has no parameter
			float coefficient = 0f;
			// The conductivity coefficient goes to the tempCoefficient address.
			if (ch.getParam(0) != null) {
				coefficient = (float) ch.getParam(0).parameterValueForMemoryMap();
				MemoryMap.set24bitFloat(mHWSettingsbuf, mMMap.addr(MemoryMapAddressType.tempCoefficient), coefficient);
			}
		}

		return 0;
	}

	@Override
	public int ReadLogInfo(hwLTEdgelogger.LogInfo logInfo) {
		
		// The M command reply is kept in m_par, which is the state hwReadSettingsfromBuffer later
		// uses for dates, log addresses and line count.
		Object recv_obj = sp.mCmd(1);

		if (recv_obj instanceof M_cmd_param) {
			m_par = (M_cmd_param) recv_obj;
			// logInfo is filled as soon as the M reply arrives. If the later sampling-mode read
			// fails with -2, saddr and lines are already set and m_par is already replaced.
			logInfo.saddr = m_par.pst_Log_St_Addr;
			logInfo.lines = m_par.pst_Log_line;
		} else {
			return -1;
		}
		
		// read sampling mode

		recv_obj = sp.cCmd(1, mMMap.addr(MemoryMapAddressType.sampleMode2), 1);

		if (recv_obj instanceof SelsarexProtocol.Cdata) {
			SelsarexProtocol.Cdata recv_cdata = (SelsarexProtocol.Cdata) recv_obj;
			// The sampling mode is read from sampleMode2, a separate address from the
			// settings-image sampleMode field. Its byte indexes SampleModeType the same way.
			logInfo.sammode = SampleModeType.values()[recv_cdata.data[0]];
		} else {
			// A failed M command returns -1 and a failed mode read returns -2, so a caller can
			// tell which step failed.
			return -2;
		}

		return 0;
	}
}
