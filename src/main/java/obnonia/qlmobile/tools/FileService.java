/*
 * Reads and writes byte files in the app's private files directory, and stores a stock dictionary
 * as a binary file named stockDic plus the market number plus .dat. Saving packs a 13-byte header
 * (date, time and stock count as 4-byte ints, then the market byte), followed by one record per
 * stock that adds pinyin bytes from HZ2PY for each non-empty name. Loading walks the same layout
 * back into a STOCK_DIC. getStockDic reads the saved file when fileIsExists finds it, and
 * otherwise falls back to the same-named asset bundled with the app.
 */
package obnonia.qlmobile.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import obnonia.qlmobile.data.PublicData;
import obnonia.qlmobile.net.MyByteBuffer;

public class FileService {
	private Context context;
	private String mFilePath;
	/**
	 * Created on first use by the stock dictionary save, not in the constructor.
	 */
	private HZ2PY hz2py;
	
	public FileService(Context context)
	{
		this.context=context;
		this.mFilePath = context.getFilesDir().getAbsolutePath();
	}
	
	public void saveToFile(String fileName,byte[] data,int dataLen){
		try {
			FileOutputStream outstream=context.openFileOutput(fileName, Context.MODE_PRIVATE);
			DataOutputStream dos=new DataOutputStream(outstream);
			dos.write(data,0,dataLen);
			dos.flush();
			dos.close();
			outstream.close();
		} catch (FileNotFoundException e) {
			L.e("qlmobile", "saveToFile Error! -- FileNotFoundException");
		} catch (IOException e) {
			L.e("qlmobile", "saveToFile Error! -- IOException");
		}
	}
	
	public int readFile(String fileName,byte[] outBuf){
		// Returns the number of bytes read, -1 when the file does not exist or -2 on a read error;
		// every path replaces the starting value of -255.
		int rtVaule=-255;
		try {
			FileInputStream instream=context.openFileInput(fileName);
			byte[] tempBuffer=new byte[1024];
			int readCount=0;
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			// Reads in 1 KB chunks into a growing buffer, so the file size need not be known in
			// advance.
			while((readCount=instream.read(tempBuffer))!=-1){
				baos.write(tempBuffer,0,readCount);
			}
			baos.close();
			rtVaule=baos.size();
			STD.memcpy(outBuf,baos.toByteArray(),rtVaule);
		} catch (FileNotFoundException e) {
			rtVaule=-1;
			L.e("qlmobile", "readFile Error! -- FileNotFoundException");
		} catch (IOException e) {
			rtVaule=-2;
			L.e("qlmobile", "readFile Error! -- IOException");
		}
		return rtVaule;
	}
	
	public int getFileSize(String fileName){
		int rtValue=0;
		try {
			FileInputStream instream=context.openFileInput(fileName);
			// Returns the byte count that available() reports for the opened stream; a missing or
			// unreadable file yields 0.
			rtValue=instream.available();
		} catch (FileNotFoundException e) {
			rtValue=0;
		} catch (IOException e) {
			rtValue=0;
		}
		return rtValue;
	}
	
	public boolean fileIsExists(int market){
	     // Checks the same file name that the stock dictionary save passes to openFileOutput,
	     // inside the files directory.
	     File f =new File(mFilePath+"//stockDic"+market+".dat");
	     return f.exists();
	}


    public synchronized void saveToFile(PublicData.STOCK_DIC stockDic)
    {
        if (hz2py==null)
            hz2py=new HZ2PY(context);

        // The buffer is sized at 60 bytes per stock; only the first pos bytes, the length actually
        // packed, are written to the file.
        byte[] data=new byte[60*stockDic.stockNum];
        int pos=0;
        MyByteBuffer.putInt(data, pos, stockDic.date);
        pos+=4;
        MyByteBuffer.putInt(data, pos, stockDic.time);
        pos+=4;
        MyByteBuffer.putInt(data, pos, stockDic.stockNum);
        pos+=4;
        MyByteBuffer.putByte(data, pos, stockDic.market);
        pos++;
        int dicCount=stockDic.mStockList.size();
        char[] hzcodes=new char[8];
        for (int j=0;j<dicCount;j++)
        {
            PublicData.DIC_STOCKINFO dicInfo=stockDic.mStockList.get(j);
            MyByteBuffer.putByte(data, pos, dicInfo.zqlb);
            pos++;
            MyByteBuffer.putBytes(data, pos, dicInfo.code, 0, 8);
            pos+=8;

            // The count returned into bytelen is doubled to give the name's byte length, e.g. a
            // return of 4 writes a length byte of 8 followed by 8 name bytes.
            int bytelen=STD.strcpy(hzcodes, 0, dicInfo.name, 0, 8);
            MyByteBuffer.putByte(data, pos, (byte)(bytelen<<1));
            pos++;
            // Pinyin is written only when the name is non-empty, as a count byte followed by a
            // length byte and the bytes of each entry; the loader reads it under the same
            // condition.
            if (bytelen>0)
            {
                MyByteBuffer.putBytes(data, pos, dicInfo.name, 0, bytelen<<1);
                pos+=(bytelen<<1);

                byte[][] pylist = hz2py.getPinYin(hzcodes, bytelen);
                // The computed pinyin is also stored on the in-memory stock entry, not just in the
                // file.
                dicInfo.setPinYin(pylist);

                MyByteBuffer.putByte(data, pos, (byte) pylist.length);
                pos++;
                for (int i = 0; i < pylist.length; i++) {
                    int len = pylist[i].length;
                    MyByteBuffer.putByte(data, pos, (byte) len);
                    pos++;
                    MyByteBuffer.putBytes(data, pos, pylist[i], 0, len);
                    pos+=len;
                }
            }
        }

        FileOutputStream fos;
        try
        {
            fos = this.context.openFileOutput("stockDic"+stockDic.market+".dat", Context.MODE_PRIVATE);

            DataOutputStream dos=new DataOutputStream(fos);
            dos.write(data,0,pos);
            dos.flush();
            dos.close();

            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            L.e("FileService", "---saveToFile---FileNotFoundException...");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            L.e("FileService", "---saveToFile---Save StockDic ERROR...");
        }
    }

    public void getStockDic(byte market,PublicData.STOCK_DIC stockdic)
    {
        InputStream in=null;
        try
        {
            // If neither the saved file nor the asset can be opened, in stays null and stockdic is
            // left unchanged.
            if (fileIsExists(market))
                in=context.openFileInput("stockDic"+market+".dat");
            else
                in = this.context.getResources().getAssets().open("stockDic"+market+".dat");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (in!=null)
        {
            DataInputStream dis=new DataInputStream(in);
            byte[] data=null;
            int pos=0;
            try
            {
                // The whole stream is read in one call into a buffer sized by available().
                data = new byte[dis.available()];
                dis.read(data);
                dis.close();
                in.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            stockdic.date=MyByteBuffer.getInt(data, pos);
            pos+=4;
            stockdic.time=MyByteBuffer.getInt(data, pos);
            pos+=4;
            stockdic.stockNum=MyByteBuffer.getInt(data, pos);
            pos+=4;
            stockdic.market=MyByteBuffer.getByte(data, pos);
            pos++;

            // Existing entries are discarded, and the loop then runs stockNum times, using the
            // count read from the header.
            stockdic.mStockList.clear();
            for (int i=0;i<stockdic.stockNum;i++)
            {
                PublicData.DIC_STOCKINFO stockInfo=new PublicData.DIC_STOCKINFO();
                // Each entry takes its market from the file header, since records carry no market
                // field of their own.
                stockInfo.market=stockdic.market;
                stockInfo.zqlb=MyByteBuffer.getByte(data, pos);
                pos++;
                stockInfo.code=new byte[8];
                MyByteBuffer.getBytes(data, pos, stockInfo.code, 0, 8);
                pos+=8;
                int pylen=(int)MyByteBuffer.getByte(data, pos);
                pos++;
                // The name buffer holds 16 bytes, twice the 8 passed as the copy limit when the
                // name was saved.
                stockInfo.name=new byte[16];
                if (pylen>0)
                {
                    MyByteBuffer.getBytes(data, pos, stockInfo.name, 0, pylen);
                    pos+=pylen;
                    byte pycount=MyByteBuffer.getByte(data, pos);
                    pos++;
                    byte[][] pylist=new byte[pycount][];
                    for (int j=0;j<pycount;j++)
                    {
                        byte pynamelen=MyByteBuffer.getByte(data, pos);
                        pos++;
                        pylist[j]=new byte[pynamelen];
                        MyByteBuffer.getBytes(data, pos, pylist[j], 0, pynamelen);
                        pos+=pynamelen;
                    }
                    stockInfo.setPinYin(pylist);
                }
                stockdic.mStockList.add(stockInfo);
            }
        }
    }
}
