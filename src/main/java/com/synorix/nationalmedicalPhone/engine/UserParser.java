/*
 * Four static methods decode UTF-8 XML server replies into User objects, each with its own
 * pull-parser loop. They cover a login reply (token, expiry, verify, error), a device info result
 * flag, the full profile, and a verify-only reply. Each converts the body to bytes, walks events
 * until END_DOCUMENT, and reads element text with nextText, which leaves the parser on the
 * element's end tag. All four catch Exception internally and return null, so a null body or
 * malformed XML comes back as null rather than as a thrown exception. The login and verify parsers
 * create their User only when a login tag is seen.
 */
package com.synorix.nationalmedicalPhone.engine;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserParser
{

    /**
     * Builds a User from a login reply. user starts as null and is created only on a login start
     * tag, so a reply without one returns null.
     */
    public static User parseUser(String body) throws IOException, AppException
    {

        User user = null;
        try
        {
            InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            // Right after setInput the event is START_DOCUMENT, so the first pass hits the empty
            // START_DOCUMENT case and the loop moves on with next.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("login".equals(parser.getName()))
                        {
                            // A second login tag would replace the User and drop the fields read
                            // so far, so the values returned are those following the last login
                            // element.
                            user = new User();
                        }
                        else if ("token".equals(parser.getName()))
                        {
                            // If token, outDate, error or verify comes before any login tag, this
                            // call on a null user throws; the catch turns that into a null return.
                            user.setToken(parser.nextText());
                        }
                        else if ("outDate".equals(parser.getName()))
                        {
                            user.setOutDate(parser.nextText());
                        }
                        else if ("error".equals(parser.getName()))
                        {
                            user.setError(parser.nextText());
                        }
                        else if ("verify".equals(parser.getName()))
                        {
                            user.setVerify(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Advancing at the bottom of every pass, including after nextText, consumes a
                // matched element's end tag here, so the next pass sees the following event.
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Discards any partly filled User, so a failed parse is always reported as null.
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reads a device info submission reply. Unlike parseUser, the User exists from the start, so
     * values need no enclosing element, and a reply with no result tag leaves success unset.
     */
    public static User parseDeviceInfoResult(String body) throws IOException, AppException
    {
            User user = new User();
        try
        {
            // A null body throws NullPointerException at getBytes, which the catch below turns
            // into a null return.
            InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (!"response".equals(parser.getName()))
                        {
                            if ("result".equals(parser.getName()))
                            {
                                // The text is read once into a local because nextText moves the
                                // parser; a second call would read from the wrong position.
                                String text = parser.nextText();
                                // Only the exact text "true" sets success. For example,
                                // <result>true</result> gives true, while "TRUE", "1", blank text
                                // or " true" with a space all give false.
                                if ("true".equals(text))
                                {
                                    user.setSuccess(true);
                                }
                                else
                                    user.setSuccess(false);
                            }
                            else if ("verify".equals(parser.getName()))
                            {
                                user.setVerify(parser.nextText());
                            }
                            else if ("error".equals(parser.getName()))
                            {
                                user.setError(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Null again on failure, dropping any success, verify or error already read.
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    
    

    /**
     * Copies profile fields from a user info reply onto a fresh User, one setter per known tag.
     * Unknown tags are ignored, and the user root is skipped by name.
     */
    public static User parseUserInfo(String body) throws IOException, AppException
    {

        User user = new User();
        try
        {
            InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (!"user".equals(parser.getName()))
                        {
                            if ("id".equals(parser.getName()))
                            {
                                // Every value, including birthday and sex, is stored as raw
                                // element text, and a repeated tag overwrites the earlier value.
                                user.setId(parser.nextText());
                            }
                            else if ("photo".equals(parser.getName()))
                            {
                                user.setPhoto(parser.nextText());
                            }
                            else if ("account".equals(parser.getName()))
                            {
                                user.setAccount(parser.nextText());
                            }
                            else if ("phone".equals(parser.getName()))
                            {
                                user.setPhone(parser.nextText());
                            }
                            else if ("email".equals(parser.getName()))
                            {
                                user.setEmail(parser.nextText());
                            }
                            else if ("idno".equals(parser.getName()))
                            {
                                user.setIdno(parser.nextText());
                            }
                            else if ("name".equals(parser.getName()))
                            {
                                user.setName(parser.nextText());
                            }
                            else if ("nickName".equals(parser.getName()))
                            {
                                user.setNickName(parser.nextText());
                            }
                            else if ("sex".equals(parser.getName()))
                            {
                                user.setSex(parser.nextText());
                            }
                            else if ("birthday".equals(parser.getName()))
                            {
                                user.setBirthday(parser.nextText());
                            }
                            else if ("area".equals(parser.getName()))
                            {
                                user.setArea(parser.nextText());
                            }
                            else if ("school".equals(parser.getName()))
                            {
                                user.setSchool(parser.nextText());
                            }
                            else if ("departments".equals(parser.getName()))
                            {
                                user.setDepartments(parser.nextText());
                            }
                            else if ("major".equals(parser.getName()))
                            {
                                user.setMajor(parser.nextText());
                            }
                            else if ("class".equals(parser.getName()))
                            {
                                // The XML tag class is mapped onto setClasss.
                                user.setClasss(parser.nextText());
                            }
                            else if ("studentNo".equals(parser.getName()))
                            {
                                user.setStudentNo(parser.nextText());
                            }
                            else if ("activeStatus".equals(parser.getName()))
                            {
                                user.setActiveStatus(parser.nextText());
                            }
                            else if ("verify".equals(parser.getName()))
                            {
                                user.setVerify(parser.nextText());
                            }
                            else if ("error".equals(parser.getName()))
                            {
                                user.setError(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // A malformed reply or a null body returns null even when most fields were already
            // read.
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Picks out only the verify value from a reply wrapped in a login element; token and other
     * tags are ignored, and a missing login tag makes the result null.
     */
    public static User parseVerify(String body) throws IOException, AppException
    {

        User user = null;
        try
        {
            InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("login".equals(parser.getName()))
                        {
                            user = new User();
                        }
                        else if ("verify".equals(parser.getName()))
                        {
                            // A verify tag before login finds user still null; the exception is
                            // caught and null is returned.
                            user.setVerify(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            user = null;
            e.printStackTrace();
        }
        return user;
    }
}
