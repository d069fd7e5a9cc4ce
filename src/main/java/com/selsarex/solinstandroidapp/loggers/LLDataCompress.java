/*
 * Expands delta-coded numbers of variable length into big-endian integers, one per channel in
 * turn. Input goes into a 1024-byte circular buffer, and the partial value, its bit shift and the
 * channel to resume at stay in fields, so a number split across calls finishes on the next call.
 * init must run first to size the per-channel arrays. Compress_Expand emits 24-bit values for all
 * channels, while Compress_ExpandL decodes channel 0 only into 32-bit values.
 */
package com.selsarex.solinstandroidapp.loggers;

public class LLDataCompress {

	/**
	 * Data compression/expansion class for expanding compressed logger
	 * data sets to RL (24 bit) or INT32 data.
	 */
	private final int MAX_CBUF_SIZE = 1024;
	/**
	 * When set, the byte adds 7 low-order bits to the value and another byte follows.
	 */
	private final int CBIT = 0x80;
	/**
	 * After four continuation bytes (28 bits), the fifth byte ends the number whatever its high
	 * bit.
	 */
	private final int MAXSHIFT = 28;

	private byte[] Cbuf;
	private int buf_write_addr, buf_read_addr;
	private int buf_size;
	//////////////////////////////////////
	private int NumCh;
	private int[] Prev; 
	private int[] s_val;
	private int[] y_val;
	private int[] state;
	private int Ch_Count;
	private int LogCount;

	public LLDataCompress()
	{
		Cbuf = new byte[MAX_CBUF_SIZE];		
	}

	public void init(int i_NumCh)
	{
		NumCh  = i_NumCh;
		state  = new int[NumCh];
		Prev   = new int[NumCh];
		s_val  = new int[NumCh];
		y_val  = new int[NumCh]; 
		Reset_buf_status();
	}

	private void Reset_buf_status()
	{
		buf_write_addr = 0;
		buf_read_addr = 0;
		buf_size = 0;
		LogCount = 0;
		Ch_Count = 0;
		for(int i = 0; i < NumCh; i++)
		{
			state[i] = 0;
			Prev[i]  = 0;
			s_val[i] = 0;
			y_val[i] = 0;
		}
	}

	/**
	 * The copy is split at the array end; e.g. write position 1000 and 30 bytes puts 24 at
	 * 1000..1023 and 6 at 0..5, leaving the position at 6.
	 */
	private int buf_write(byte[] wbuf, int wsize)
	{
		int wcount = 0;

		if((buf_write_addr + wsize) >= MAX_CBUF_SIZE)
		{
			System.arraycopy(wbuf, 0, Cbuf,buf_write_addr ,MAX_CBUF_SIZE - buf_write_addr);			
			wcount   = MAX_CBUF_SIZE - buf_write_addr; 
			buf_write_addr = 0;
			buf_size += wcount;
		}

		System.arraycopy(wbuf, wcount, Cbuf,buf_write_addr ,wsize - wcount);			
		buf_write_addr += wsize - wcount;
		buf_size += wsize - wcount;

		// On overflow the oldest bytes are gone, so reading restarts at the write position.
		if(buf_size >= MAX_CBUF_SIZE)
		{ 						
			buf_size = MAX_CBUF_SIZE;
			buf_read_addr = buf_write_addr;
		}

		return wsize;
	}

	/**
	 * Returns one byte, or 0 when the buffer is empty.
	 */
	int buf_read(byte[] rbuf)
	{
		// read buffer size
		int bsize;
		int rcount = 0;

		bsize = 1;
		if (bsize <= buf_size)
			bsize = bsize;
		else
			bsize = buf_size;
		// read data
		if(buf_read_addr + bsize >= MAX_CBUF_SIZE)
		{
			System.arraycopy(Cbuf, buf_read_addr,rbuf, 0, MAX_CBUF_SIZE - buf_read_addr);
			rcount = MAX_CBUF_SIZE - buf_read_addr;
			buf_read_addr = 0;
		}

		System.arraycopy(Cbuf, buf_read_addr, rbuf, rcount, bsize - rcount);
		buf_read_addr += bsize - rcount;
		buf_size -= bsize;

		return bsize;
	}

	/**
	 * Decodes one number for channel chn and returns it subtracted from the channel's previous
	 * value. If the buffer runs dry mid-number it returns Integer.MIN_VALUE, and s_val and y_val
	 * keep the partial result so the next call resumes.
	 */
	private int GetNumber(int chn)
	{
		byte[] data = new byte[1]; 
		int cbyte;
		int len = buf_read(data);
		cbyte = 0xff & data[0];

		if(len == 0)
			return Integer.MIN_VALUE;

		// each byte with the high bit set carries 7 more bits of the value
		while(s_val[chn] < MAXSHIFT && (cbyte & CBIT) == CBIT)
		{
			y_val[chn] += (cbyte - CBIT) << s_val[chn] ;
			s_val[chn] += 7;
			len   = buf_read(data);
			cbyte = 0xff & data[0];

			if(len == 0)
				return Integer.MIN_VALUE;
		}

		// The final byte is sign-extended from its bit 6 by shifting it to the top and
		// arithmetically back; e.g. 0x85 then 0x01 gives 5 + (1 << 7) = 133, and a lone 0x7F gives
		// -1.
		if(s_val[chn] > 25)
			return(Prev[chn] - (	(cbyte << 25 << (s_val[chn]-25))+ y_val[chn]) );
		else
			return(Prev[chn] - (	(cbyte << 25 >> (25-s_val[chn])) + y_val[chn]));	
	}

	private int PutNumber(int data,byte[] data_out, int data_out_addr)
	{
		data_out[data_out_addr] =(byte)(data>>16);
		data_out[data_out_addr+1] =(byte)(data>>8);
		data_out[data_out_addr+2] =(byte)(data);

		data_out_addr += 3;

		return data_out_addr;
	}

	/**
	 * Returns the count of bytes written to data_out, 3 per decoded value.
	 */
	public int Compress_Expand(byte[] mem,int len, byte[] data_out)
	{
		int in_num;
		int data_out_addr = 0; 
		// copy memory to circlular buffer
		buf_write(mem,len);
		/////////////////////////////////////////////////////////////////////////////////
		//Expand compressed data to RL data format (24 bit, big-endian)                //
		/////////////////////////////////////////////////////////////////////////////////
		// get Number
		while(buf_size > 0)
		{
			for(int i=Ch_Count; i<NumCh; i++)
			{
				in_num = GetNumber(i); 

				if(in_num == Integer.MIN_VALUE)
				{
					Ch_Count = i;
					return data_out_addr;
				}

				// The number is complete, so its partial state clears and the next scan starts at
				// channel 0.
				s_val[i] = 0;
				y_val[i] = 0;
				Ch_Count = 0;
				Prev [i] = in_num;
				data_out_addr = PutNumber(in_num, data_out, data_out_addr);
			}
			// roll over check
			LogCount++;
			// After 256 full scans, each channel's next value is decoded against 0.
			if(LogCount >= 256)
			{
				LogCount = 0;
				for(int i = 0; i < NumCh; i++)
					Prev [i] = 0;
			}	 
		}
		return data_out_addr;
	}

	/**
	 * Same decoding for channel 0 only, keeping a running total in Prev[0] with no 256-scan reset
	 * and writing four big-endian bytes per value.
	 */
	public int Compress_ExpandL(byte[] mem,int len, byte[] data_out)
	{
		int cnt;
		byte[] data = new byte[1]; 
		cnt = buf_write(mem,len);

		if( cnt == 0)
			return cnt;

		int data_out_addr = 0; 

		while(buf_size > 0)
		{
			cnt = buf_read(data);

			if(cnt == 0)
				return data_out_addr;

			while(s_val[0] < MAXSHIFT && (data[0] & CBIT) == CBIT)
			{
				y_val[0] += ((0xff & data[0]) - CBIT) << s_val[0] ;
				s_val[0] += 7;
				cnt   = buf_read(data);
				
				if(cnt == 0)
					return data_out_addr;
			}

			if(s_val[0] > 25)
				Prev[0] -= (	(( data[0] << 25 )<< (s_val[0]-25))+ y_val[0]);
			else
				Prev[0] -= (	(data[0] << 25 >> (25-s_val[0])) + y_val[0]);	

			data_out[data_out_addr] = (byte)(Prev[0]>>24);
			data_out[data_out_addr+1] = (byte)(Prev[0]>>16);
			data_out[data_out_addr+2] = (byte)(Prev[0]>>8);
			data_out[data_out_addr+3] = (byte)(Prev[0]);
			data_out_addr += 4;

			y_val[0] = 0;
			s_val[0] = 0;
		}
		return data_out_addr;
	}

}
