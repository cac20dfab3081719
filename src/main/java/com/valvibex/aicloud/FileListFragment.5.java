package com.valvibex.aicloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.util.Base64;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusDiskInfo;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {
	
    private static final int REFRESH_ROUTER_ICON = 9;

    private void ConnectDownloadDir(File folder){
        int index=0;
        File[] fileList = folder.listFiles();
        // the file extension weighs more than the name
        Arrays.sort(fileList, new Comparator<File>(){
        @Override
        public int compare(File arg0, File arg1) {
            String type1="z_unknow", type2="z_unknow";
            String str1[] = arg0.getName().split("\\.");
            String str2[] = arg1.getName().split("\\.");
            if(str1.length>1)type1=str1[str1.length-1];
            if(str2.length>1)type2=str2[str2.length-1];
            return arg0.getName().compareToIgnoreCase(arg1.getName())+type1.compareToIgnoreCase(type2)*100;
        }
        });
        listadapter.clear();
        // folders first, then files
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                listadapter.insert_DownloadList(index, fileList[i].isDirectory()?R.drawable.ic_folder:MyFunctions.ChooseImage(fileList[i].getName()), fileList[i].getName(), 0, 
                        fileList[i].isDirectory()?DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileList[i].lastModified())).toString():(MyFunctions.formatFileSize(fileList[i].length())+" "+DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileList[i].lastModified())).toString())
                        ,fileList[i]);
                index++;
            }
        }
        
        for (int i = 0; i < fileList.length; i++) {
            if (!fileList[i].isDirectory()) {
                listadapter.insert_DownloadList(index, fileList[i].isDirectory()?R.drawable.ic_folder:MyFunctions.ChooseImage(fileList[i].getName()), fileList[i].getName(), 0, 
                        fileList[i].isDirectory()?DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileList[i].lastModified())).toString():(MyFunctions.formatFileSize(fileList[i].length())+" "+DateFormat.format("yyyy/MM/dd hh:mm:ss", new Date(fileList[i].lastModified())).toString())
                        ,fileList[i]);
                index++;
            }
        }
        listadapter.notifyDataSetChanged();    	    	
    }
    
    private void LoadFavorDatabase()
    {
        String SqlText = "";
        int index, index2;
        int insert = 0;
        SQLiteDatabase mDatabase=myDatabase.getReadableDatabase();
        listadapter.clear();
        SqlText = "select distinct DEVADDRESS from favorites";
        Cursor cursor =  mDatabase.rawQuery(SqlText, null);
        if(cursor.getCount() <= 0){
            cursor.close();
            mDatabase.close();            
            listadapter.notifyDataSetChanged();
            return;
        }
        
        SqlText = "select * from  webdav_server";
        Cursor cursor2 =  mDatabase.rawQuery(SqlText, null);
        if(cursor2.getCount()<=0){
            cursor2.close();
            cursor.close();
            mDatabase.close();            
            listadapter.notifyDataSetChanged();
            return;
        }

        for (index = 0; index < cursor.getCount() && cursor.moveToPosition(index); index++){
            for (index2=0; index2 < cursor2.getCount() && cursor2.moveToPosition(index2); index2++){
                if(cursor.getString(cursor.getColumnIndex("DEVADDRESS")).equals(cursor2.getString(cursor2.getColumnIndex("DEVADDRESS")))){
                    Bitmap router_icon = null;
                    router_icon = CheckRouterIcon(cursor.getString(cursor.getColumnIndex("DEVADDRESS")));
                    if(router_icon==null)
                        router_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);                 
                    
                    NetworkHeader newHeader = new NetworkHeader(1);
                    newHeader.MacAddress = cursor2.getString(cursor2.getColumnIndex("DEVADDRESS"));
                    newHeader.DDNSname = cursor2.getString(cursor2.getColumnIndex("DDNSNAME"));
                    newHeader.NickName = cursor2.getString(cursor2.getColumnIndex("NICKNAME"));
                    newHeader.AicloudVersion = cursor2.getString(cursor2.getColumnIndex("AIVERSION"));
                    newHeader.MaxSharelink = cursor2.getString(cursor2.getColumnIndex("MAXSHARELINK"));
                    newHeader.HttpPort = cursor2.getInt(cursor2.getColumnIndex("HTTPPORT"));
                    newHeader.HttpsPort = cursor2.getInt(cursor2.getColumnIndex("HTTPSPORT"));
                    newHeader.HttpType = cursor2.getInt(cursor2.getColumnIndex("HTTPTYPE"));
                    newHeader.Account = cursor2.getString(cursor2.getColumnIndex("ACCOUNT"));
                    newHeader.Password = cursor2.getString(cursor2.getColumnIndex("PASSWORD"));
                    
                    FavorInfo routerfavor = new FavorInfo(1, newHeader);
            
                    listadapter.insert_FavorHeader(insert, router_icon,cursor2.getString(cursor2.getColumnIndex("NICKNAME")), routerfavor);                  
                    insert++;
                    SqlText = "select * from favorites where DEVADDRESS=?";                            
                    Cursor mCursor = mDatabase.rawQuery(SqlText, new String[]{cursor.getString(cursor.getColumnIndex("DEVADDRESS"))});
                    if(mCursor.getCount()>0){
                        while(mCursor.moveToNext()){                           
                            SambaDevice newSumbaDevice = new SambaDevice();
                            newSumbaDevice.MacAddress = mCursor.getString(mCursor.getColumnIndex("MACADDRESS"));
                            newSumbaDevice.Account = mCursor.getString(mCursor.getColumnIndex("ACCOUNT"));
                            newSumbaDevice.Password = mCursor.getString(mCursor.getColumnIndex("PASSWORD"));
                            newSumbaDevice.Hostname = mCursor.getString(mCursor.getColumnIndex("HOSTNAME"));
                            newSumbaDevice.Displayname = mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME"));
                            newSumbaDevice.IsAiDisk = (mCursor.getInt(mCursor.getColumnIndex("ISAIDISK"))==1)?true:false;
                            
                            for(int smbindex = 0; smbindex < networkList.size(); smbindex++ ){
                                if(networkList.get(smbindex).MacAddress.equals(newHeader.MacAddress)){
                                    newHeader.IPAddress = networkList.get(smbindex).IPAddress;
                                    break;
                                }
                            }
                            newSumbaDevice.Parent = newHeader;                              
                            String FullPath = mCursor.getString(mCursor.getColumnIndex("FULLPATH"));
                            String TitleName = mCursor.getString(mCursor.getColumnIndex("TITLE"));                         
                            
                            FavorInfo smbfavor = new FavorInfo(2, newSumbaDevice, FullPath, TitleName);
                            
                            listadapter.insert_FavorChild(insert, mCursor.getString(mCursor.getColumnIndex("TITLE")), mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME")), smbfavor);
                            insert++;                    
                        }
                    }                  
                    mCursor.close();   
                }               
            }       
        }       
        cursor.close();
        cursor2.close();        
        mDatabase.close();      
        listadapter.notifyDataSetChanged();
    }
    
    private void RePropLocalSamba(NetworkHeader newheader){
        int count = 0;
        listadapter.clear();
        StoreItems items = new StoreItems();
        items.clear();      
        Bitmap blank_bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
        listadapter.insert_router(count++, blank_bitmap, "Network server", "Network server", newheader);
        // online servers first, then disconnected ones
        for (int i =0; i < newheader.size(); i++) {
            if(newheader.IsOnline&&!NetworkScan.inet_ntoa(newheader.get(i).IPAddress).equals("0.0.0.0"))
                listadapter.insert_samba(count++, newheader.get(i).Hostname, 0, NetworkScan.inet_ntoa(newheader.get(i).IPAddress), 8, R.drawable.ic_smb_online, newheader.get(i));
        }
        for (int i =0; i < newheader.size(); i++) {
            if(!newheader.IsOnline||NetworkScan.inet_ntoa(newheader.get(i).IPAddress).equals("0.0.0.0"))
                listadapter.insert_samba(count++, newheader.get(i).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, newheader.get(i));
        }           
        for (int i = 0; i < listadapter.getCount(); i++)
            items.add(listadapter.getItem(i));          
        storeList.clear();      
        storeList.add(items);           
        listadapter.notifyDataSetChanged();
    }
    
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();
	static ArrayList<NetworkHeader> networkList = null;
    static MyListAdapter listadapter = null;
    private String deviceID = "";
    private MyDatabase myDatabase = null;
    private Bitmap RouterBmp = null;
    private FavorInfo FavorInfo = null;
    
    public boolean CheckRouterIcon(NetworkHeader MacAddress)
    {
        String key = MacAddress.MacAddress;
        RouterBmp = null;     
        RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(key);
        return RouterBmp==null?false:true;
    }

    public void GetRouterIcon(final NetworkHeader router)
    {
        RouterBmp = null;
        Thread myThread = new Thread()
        {
            public void run()
            {
                try
                {
                    String router_name="";
                    if(router.IPAddress==0){
                        router_name = MyFunctions.ddnsQuery(router.DDNSname);
                    }                   
                    WebdavResource wdv = null;
                    if (NetworkHeader.isUseHttps(router))
                    {
                        MyFunctions.acceptCert(router.HttpsPort);                       
                        HttpsURL httpsurl = new HttpsURL("https://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpsPort));
                        if(router.Account.trim().length()>0)
                        httpsurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpsurl, "/", deviceID);
                    }
                    else
                    {
                        HttpURL httpurl = new HttpURL("http://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpPort));
                        if(router.Account.trim().length()>0)
                            httpurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpurl, "/", deviceID);
                    }
                    try
                    {
                        byte[] ret = wdv.getIconInfo();
                        RouterBmp = decodeBase64(ret);
                        if(RouterBmp!=null){
                            listadapter.getItem(0).router_icon_src = RouterBmp;
                            String key = router.MacAddress;
                            MainListActivity.imageDownloader.writeBitmapToCache(key, RouterBmp);
                            myHandle.sendEmptyMessage(REFRESH_ROUTER_ICON);
                        }
                    }
                    catch (HttpException e2)
                    {
                        e2.printStackTrace();
                        if(isAdded()){
                            listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                        }                       
                    } catch (IOException e2)
                    {
                        e2.printStackTrace();
                        if(isAdded()){
                            listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                        }                       
                    }
                    wdv.close();
                    wdv = null;
                }
                catch (URIException e1)
                {
                    e1.printStackTrace();
                }
                catch (HttpException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
    }
    
    public Bitmap decodeBase64(byte[] input)
    {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public void GetUsbInfo(final NetworkHeader router)
    {
        Thread myThread = new Thread()
        {
            public void run()
            {
                try
                {
                    String router_name="";
                    if(router.IPAddress==0){
                        router_name = MyFunctions.ddnsQuery(router.DDNSname);
                    }                   
                    WebdavResource wdv = null;
                    if (NetworkHeader.isUseHttps(router))
                    {
                        MyFunctions.acceptCert(router.HttpsPort);                       
                        HttpsURL httpsurl = new HttpsURL("https://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpsPort));
                        if(router.Account.trim().length()>0)
                        httpsurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpsurl, "/", deviceID);
                    }
                    else
                    {
                        HttpURL httpurl = new HttpURL("http://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpPort));
                        if(router.Account.trim().length()>0)
                            httpurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpurl, "/", deviceID);
                    }
                    try
                    {                       
                        ArrayList<AsusDiskInfo> listTmp = new ArrayList<AsusDiskInfo>();
                        wdv.getRouterDiskInfo(listTmp);
                        // append used/total size to the matching USB disk entries
                        for(int item = 0; item < listadapter.lenght(); item++){
                            if(listadapter.getItem(item).viewType==1&&listadapter.getItem(item).deviceType == 1){
                                for(int index = 0; index < listTmp.size(); index++){
                                    if(listadapter.getItem(item).device_name.equals(listTmp.get(index).diskname)){
                                        listadapter.getItem(item).device_name += " "+MyFunctions.formatFileSize(Long.parseLong(listTmp.get(index).diskused)*1024)+"/"+MyFunctions.formatFileSize((Long.parseLong(listTmp.get(index).diskavailable)*1024)+(Long.parseLong(listTmp.get(index).diskused)*1024));
                                        
                                        for(int smb = 0; smb < router.size(); smb++){
                                            if(router.get(smb).Displayname.equals(listTmp.get(index).diskname)){
                                                router.get(smb).USB_Displayname = router.get(smb).Displayname+" "+MyFunctions.formatFileSize(Long.parseLong(listTmp.get(index).diskused)*1024)+"/"+MyFunctions.formatFileSize((Long.parseLong(listTmp.get(index).diskavailable)*1024)+(Long.parseLong(listTmp.get(index).diskused)*1024));
                                            }
                                        }
                                        
                                    }
                                }
                            }
                        }
                        myHandle.sendEmptyMessage(REFRESH_ROUTER_ICON);
                    }
                    catch (HttpException e2)
                    {
                        e2.printStackTrace();                       
                    } catch (IOException e2)
                    {
                        e2.printStackTrace();                       
                    }
                    wdv.close();
                    wdv = null;
                }
                catch (URIException e1)
                {
                    e1.printStackTrace();
                }
                catch (HttpException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
    }
}
