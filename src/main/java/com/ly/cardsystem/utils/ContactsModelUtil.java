/*
 * Reads the device's phone contacts, keeps only entries whose cleaned number passes
 * Testing.isMobileNO, and syncs them into the LitePal ContactsModel table. getDiffenceContacts
 * loads the stored rows into myList, then reads the phone list and keeps the symmetric difference
 * of the two. Each differing entry either updates the stored row with the same mobile or is saved
 * as new. isPhoneEquals reads myList, so it only works after getDiffenceContacts has filled it.
 * queryNameByNum is a separate lookup of a contact's display name by exact number.
 */
package com.ly.cardsystem.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.ly.cardsystem.bean.ContactsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class ContactsModelUtil
{
    private Context context;
    /**
     * Snapshot of the stored contacts; set by getDiffenceContacts and read by isPhoneEquals.
     */
    private List<ContactsModel> myList;
    
    public ContactsModelUtil(Context context)
    {
        this.context = context;
    }
    
    /**
     * 获取不是同的电话本信息
     */
    public Map<String, List<ContactsModel>> getDiffenceContacts()
    {
        // Keys are "add" and "update"; callers must handle a missing "update" key, since the
        // empty-store path only puts "add".
        Map<String, List<ContactsModel>> diffenceMaps = new HashMap<String, List<ContactsModel>>();
        List<ContactsModel> sqlDiffenceList;// 存放差异电话本信息的总集合
        List<ContactsModel> updateList;// 存放需要跟新的电话本
        List<ContactsModel> addList;// 存放需要添加的电话
        List<ContactsModel> sqlList;// 手机里的电话本
        List<ContactsModel> contactList = new ArrayList<ContactsModel>();// 存放两集合的集合
        myList = getMyContacts();
        sqlList = getContacts();
        
        // With nothing stored, every phone contact is saved and returned under "add"; no
        // comparison is done.
        if (myList == null || myList.size() == 0)
        {
            diffenceMaps.put("add", sqlList);// 如果本地没有数据，全部添加上去
            DataSupport.saveAll(sqlList);
            return diffenceMaps;
        }
        // getDiffList empties its arguments, so it gets a copy and myList stays whole for
        // isPhoneEquals.
        contactList.addAll(myList);
        sqlDiffenceList = getDiffList(contactList, sqlList);
        
        addList = new ArrayList<ContactsModel>();
        updateList = new ArrayList<ContactsModel>();
        // 对需要更新或者添加的电话本分类
        for (ContactsModel cm : sqlDiffenceList)
        {
            // Entries from either side of the difference go through this test, not only phone
            // entries.
            long id = isPhoneEquals(cm);
            if (id != -1)// 是否跟新
            {
                updateList.add(cm);
                // Writes over the stored row found by mobile, rather than adding a second row for
                // the same number.
                cm.update(id);
            }
            else
            {
                addList.add(cm);
                cm.save();
            }
        }
        diffenceMaps.put("add", addList);
        diffenceMaps.put("update", updateList);
        
        return diffenceMaps;
    }
    
    /**
     * 判断电话本中是否跟新: the row id of the stored record with the same mobile, or -1
     */
    private long isPhoneEquals(ContactsModel cm)
    {
        // The first stored record with an equal mobile wins; -1 means no match and leads to a
        // save.
        for (ContactsModel myModel : myList)
        {
            if (myModel.mobileEquals(cm))
                return myModel.getId();
        }
        return -1;
    }
    
    /**
     * 获取两个集合的differenceList
     */
    private List<ContactsModel> getDiffList(List<ContactsModel> list1, List<ContactsModel> list2)
    {
        // Keeps a copy of list1, because list1 is cut down before list2 is compared against its
        // original content.
        List<ContactsModel> diffList = new ArrayList<ContactsModel>();
        diffList.addAll(list1);
        // Both removeAll calls go by ContactsModel.equals and change the caller's lists in place.
        list1.removeAll(list2);
        list2.removeAll(diffList);
        diffList.clear();
        
        // Result is list1-only entries followed by list2-only entries.
        diffList.addAll(list1);
        diffList.addAll(list2);
        return diffList;
    }
    
    /**
     * 我的电话本
     */
    private List<ContactsModel> getMyContacts()
    {
        return DataSupport.findAll(ContactsModel.class);
    }
    
    /**
     * 获取本地电话本
     */
    public List<ContactsModel> getContacts()
    {
        List<ContactsModel> phoneList = new ArrayList<ContactsModel>();
        String phoneNumber;
        String phoneName;
        
        Cursor phoneCursor =
            context.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
        
        // Each cursor row is one phone number of a contact.
        while (phoneCursor.moveToNext())
        {
            // 得到手机号码
            phoneName =
                phoneCursor.getString(phoneCursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            phoneNumber =
                phoneCursor.getString(phoneCursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // 当手机号码为空或者为空字段 跳过当前循环
            if (TextUtils.isEmpty(phoneNumber))
                continue;
            // Strips separators and the +86 prefix, e.g. "+86 138-1234-5678" becomes
            // "13812345678", before the mobile check.
            phoneNumber = phoneNumber.replace(",", "").replace(" ", "").replace("-", "")
                .replace("+86", "");
            
            if (Testing.isMobileNO(phoneNumber))
            {
                ContactsModel cw = new ContactsModel();
                cw.setName(phoneName);
                cw.setPhone(phoneNumber);
                phoneList.add(cw);
            }
        }
        // Closed once every row has been read.
        phoneCursor.close();// 记得关闭此数据游标流！！！
        
        // 去除同样的电话
        List<ContactsModel> phoneListNew = new ArrayList<ContactsModel>();
        phoneListNew.addAll(removeDuplicateWithOrder(phoneList));
        
        return phoneListNew;
    }
    
    /**
     * 去掉重复并 保持加入的顺序
     */
    public static List<ContactsModel> removeDuplicateWithOrder(List<ContactsModel> list)
    {
        // Set.add is false for an element already seen, so the first occurrence is kept in its
        // original position; this relies on ContactsModel equals and hashCode.
        Set<ContactsModel> set = new HashSet<ContactsModel>();
        List<ContactsModel> newList = new ArrayList<ContactsModel>();
        for (Iterator<ContactsModel> iter = list.iterator(); iter.hasNext();)
        {
            ContactsModel element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }
    
    public static String queryNameByNum(String phoneNum, Context context)
    {
        // 借助ContentResolver,使用URI查询数据库
        Cursor cursorOriginal =
            context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME}, Phone.NUMBER + "=?",
                new String[] {String.valueOf(phoneNum)},
                null); // 参数解释：URI、查询的列、查询条件、查询参数、排序
                       
        // A name comes back only when exactly one row matches the number; zero or several matches
        // give null.
        if (cursorOriginal != null && cursorOriginal.getCount() <= 1)
        {
            if (cursorOriginal.moveToFirst())// 游标移至第一位
            {
                String name = cursorOriginal.getString(cursorOriginal.getColumnIndex(Phone.DISPLAY_NAME));
                // The cursor is closed on each return path, including the null one below.
                cursorOriginal.close();
                return name;
            }
        }
        if (cursorOriginal != null)
            cursorOriginal.close();
        return null;
    }
}
