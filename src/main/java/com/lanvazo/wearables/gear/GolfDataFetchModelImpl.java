/*
 * Defines the JSON message objects passed between two peers in a golf session. Each nested class
 * holds public fields, writes them into an org.json JSONObject in toJSON, and reads them back in
 * fromJSON. Most message types set their own msgId in the constructor, so a new object serializes
 * with that tag. fromJSON then overwrites msgId with whatever the input carries and never compares
 * it with the class. Every fromJSON casts its argument to JSONObject, so a non-object argument
 * raises ClassCastException, and a missing key raises JSONException.
 */
package com.lanvazo.wearables.gear;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container only: it has no fields or methods of its own, only static nested types. Everything
 * from ClubModelJson through COUNTABLE_STROKES_REQ sits inside NEARBY_CLUBLIST_RSP, so their
 * qualified names run through that class.
 */
public class GolfDataFetchModelImpl {  
	
	
	
	/*====================
	 *
	 * *  MessageHeader 
	 *
	 ====================*/
    public final static class MessageHeader  implements GolfProfileModel.JsonSerializable{
       /**
        * No constructor assigns this, so a new MessageHeader serializes msgId as an empty string.
        */
       public String msgId = "";

       @Override
       public Object toJSON() throws JSONException {
           JSONObject ret = new JSONObject();
           ret.put("msgId", msgId);
           return ret;
       }

       @Override
       public void fromJSON(Object jsonObj) throws JSONException {
           // Only msgId is read and any other keys are ignored, so this parses the JSON of any
           // message here that carries a msgId key.
           JSONObject json = (JSONObject)jsonObj;
           msgId = json.getString("msgId");
       }
    }
  
    
   /*====================
	 *
	 * *  NEARBY_CLUBLIST_REQ/RSP 
	 *
	 ====================*/

    public final static class NEARBY_CLUBLIST_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A tag-only request: after the constructor runs, toJSON on a new instance yields
    	 * {"msgId":"NEARBY_CLUBLIST_REQ"}.
    	 */
    	public String msgId = "";

        public NEARBY_CLUBLIST_REQ() {
            msgId = "NEARBY_CLUBLIST_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    
    /**
     * The only response that carries a nested array; its braces also enclose the message classes
     * that follow, down to COUNTABLE_STROKES_REQ.
     */
    public final static class NEARBY_CLUBLIST_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";

        /**
         * Stays null until assigned or filled by fromJSON; toJSON iterates it directly, so it must
         * be non-null by then. An empty list serializes as "club_list":[].
         */
        public List<ClubModelJson> club_list = null;
        public NEARBY_CLUBLIST_RSP() {
            msgId = "NEARBY_CLUBLIST_RSP";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            // Each club goes through its own toJSON and is appended in list order, so array index
            // i matches club_list index i.
            JSONArray msgarray = new JSONArray();
            for (ClubModelJson item : club_list) {
				Object obj = item.toJSON();
				msgarray.put(obj);
			}
            ret.put("club_list", msgarray);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            // If club_list is absent or not an array, this throws before the list is replaced, so
            // the old club_list survives while msgId has already been overwritten.
            JSONArray jsonArray = json.getJSONArray("club_list");

            // A fresh list replaces any earlier one instead of appending, so calling fromJSON
            // twice does not duplicate clubs. If element k fails to parse, the list keeps the k
            // clubs read before it.
            club_list = new ArrayList<ClubModelJson>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, for example a bare number
                // inside the array.
                JSONObject jsonObjct = jsonArray.getJSONObject(i);
                ClubModelJson club = new ClubModelJson();
                club.fromJSON(jsonObjct);
                club_list.add(club);  
               
            }
        }

        /**
         * One club entry with no msgId of its own; here it appears only as an element of
         * club_list.
         */
        public final static class ClubModelJson  implements GolfProfileModel.JsonSerializable {
        	
        	public int club_seq; //클럽sequence
        	public int distance;    //클럽설정정거리
        	public int hole_scale;  //전반,후반 지역
        	
        	public String club_name; //클럽이름
        	/**
        	 * map_advisor and map_redate, like club_name, start as null rather than as an empty
        	 * string.
        	 */
        	public String map_advisor;
        	public String map_redate;
           
        	public ClubModelJson() {
        		
        	}
            @Override
            public void fromJSON(Object jsonObj) throws JSONException {
                JSONObject json = (JSONObject)jsonObj;
                
                // The three int fields use getInt, which throws JSONException when a key is
                // missing or its value cannot be read as a number.
                club_seq = json.getInt("club_seq");
                distance = json.getInt("distance");
                hole_scale = json.getInt("hole_scale");
                
                // All three string keys are required, so a club object lacking map_redate fails
                // even after the ints and the first two strings are stored.
                club_name = json.getString("club_name");
                map_advisor = json.getString("map_advisor");
                map_redate = json.getString("map_redate");
            }

            @Override
            public Object toJSON() throws JSONException {
                JSONObject ret = new JSONObject();
               
                // put with an int stores a JSON number, which matches getInt on the reading side.
                ret.put("club_seq", club_seq); 
                ret.put("distance", distance); 
                ret.put("hole_scale", hole_scale); 
                 
                // JSONObject.put with a null value removes the key instead of storing null. A club
                // whose strings were never set therefore serializes without them, and its own
                // fromJSON would reject that output.
                ret.put("club_name", club_name);
                ret.put("map_advisor", map_advisor);
                ret.put("map_redate", map_redate);
                return ret;
            }

           
        }
    
    
    /*========================================================
	 *
	 * CURRENT_HOLE9_LIST_REQ/RSP
	 *
	 ==========================================================*/
   
    public final static class CURRENT_HOLE9_LIST_REQ  implements GolfProfileModel.JsonSerializable{
    	/**
    	 * A tag-only request: its JSON is just the msgId set by the constructor.
    	 */
    	public String msgId = "";

        public CURRENT_HOLE9_LIST_REQ() {
            msgId = "CURRENT_HOLE9_LIST_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    
    public final static class CURRENT_HOLE9_LIST_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
        /**
         * All three payload fields are strings, including the hole number and the par list, so
         * this class does no numeric parsing.
         */
        public String current_course9_name = "";
        public String current_hole9_no = "";
        public String par_list = "";

        /**
         * Reassigns the same empty defaults the initializers gave, so a new instance serializes
         * every payload field as "".
         */
        public CURRENT_HOLE9_LIST_RSP() {
            msgId = "CURRENT_HOLE9_LIST_RSP";
            current_course9_name = "";
            current_hole9_no = "";
            par_list = "";
            
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("current_course9_name", current_course9_name);
            ret.put("current_hole9_no", current_hole9_no);
            ret.put("par_list", par_list);
            return ret;
        }
        
        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Every key is required. A response missing par_list throws only after msgId and the
            // first two fields have been overwritten, leaving the object half updated.
            msgId = json.getString("msgId");
            current_course9_name = json.getString("current_course9_name");
            current_hole9_no = json.getString("current_hole9_no");
            par_list = json.getString("par_list");
        }
    }
    /*====================
	 *
	 * *  EXIT_GAME_REQ
	 *
	 ====================*/
    public final static class EXIT_GAME_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	 public String msgId = "";
         /**
          * pause_exit_type is preset to "1" by the constructor, so a request that is only
          * constructed still sends a value; assign it before toJSON to send another.
          */
         public String pause_exit_type = "";

         public EXIT_GAME_REQ() {
             msgId = "EXIT_GAME_REQ";
             pause_exit_type = "1";
         }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("pause_exit_type", pause_exit_type);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            pause_exit_type = json.getString("pause_exit_type");
        }
    }
    
    
    /*====================
	 *
	 * *  START_GAME_WITH_GOLFCLUB_REQ 
	 *
	 ====================*/

    public final static class START_GAME_WITH_GOLFCLUB_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	/**
    	 * club_seq is a String here, while ClubModelJson holds it as an int. A value taken from a
    	 * club entry must be converted first, e.g. 7 becomes "7".
    	 */
    	public String club_seq = "";
    	public String club_name = "";
        
    	/**
    	 * Only msgId is set; club_seq and club_name stay empty until assigned, and toJSON sends
    	 * them as "".
    	 */
    	public START_GAME_WITH_GOLFCLUB_REQ() {
            msgId = "START_GAME_WITH_GOLFCLUB_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("club_seq", club_seq);
            ret.put("club_name", club_name);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            
            msgId = json.getString("msgId");
            club_seq = json.getString("club_seq");
            club_name = json.getString("club_name");
        }
    }
    
    /**
     * A tag-only request: toJSON and fromJSON handle msgId alone.
     */
    public final static class START_GOLFNAVI_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
        
    	public START_GOLFNAVI_REQ() {
            msgId = "START_GOLFNAVI_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    
    
    /*====================
	 *
	 * *  SCORE_CARD_REQ
	 *              SCORE_CARD_RSP
	 ====================*/
    public final static class SCORE_CARD_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A tag-only request, answered in shape by SCORE_CARD_RSP below.
    	 */
    	public String msgId = "";

        public SCORE_CARD_REQ() {
            msgId = "SCORE_CARD_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    public final static class SCORE_CARD_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
        public String current_hole18_no = "";
        public String par_list = "";
        /**
         * overstroke_list and totalScore start at "-99" rather than empty, and the constructor
         * sets them again, so an unfilled response sends "-99" for both.
         */
        public String overstroke_list = "-99";
        public String totalScore = "-99";

        public SCORE_CARD_RSP() {
            msgId = "SCORE_CARD_RSP";
            current_hole18_no = "";
            par_list = "";
            
            overstroke_list = "-99";
            totalScore = "-99";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("current_hole18_no", current_hole18_no);
            ret.put("par_list", par_list);
            ret.put("overstroke_list", overstroke_list);
            ret.put("totalScore", totalScore);
            
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // All five keys are required. The key here is totalScore in camel case, unlike
            // total_score in TARGET_DISTANCE_RSP, so the two cannot share parsing code unchanged.
            msgId = json.getString("msgId");
            current_hole18_no = json.getString("current_hole18_no");
            par_list = json.getString("par_list");
            overstroke_list = json.getString("overstroke_list");
            totalScore = json.getString("totalScore");
        }
    }
   /*====================
	 *
	 * *  SET_HOLESCORE_REQ
	 *   
	 ====================*/
    
    public final static class SET_HOLESCORE_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
        /**
         * hole18_no starts at "0" and overstroke at "-99", and the constructor resets both to the
         * same values, so a request sent without assignment carries those strings.
         */
        public String hole18_no = "0";
        public String overstroke = "-99";

        public SET_HOLESCORE_REQ() {
            msgId = "SET_HOLESCORE_REQ";
            hole18_no = "0";
            overstroke = "-99";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            // Both values go out as strings, so a hole number held as an int must be converted
            // first, e.g. 12 to "12".
            ret.put("hole18_no", hole18_no);
            ret.put("overstroke", overstroke);
           
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            hole18_no = json.getString("hole18_no");
            overstroke = json.getString("overstroke");
        }
    }
   /*====================
	 *
	 * *  CHANGE_HOLE_REQ
	 *  
	 ====================*/
    public final static class CHANGE_HOLE_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	public String course9_name = "";
    	/**
    	 * hole9_no defaults to "-1" and course9_name to empty; the constructor repeats these, so
    	 * both are sent as they are unless set.
    	 */
    	public String hole9_no = "-1";

        public CHANGE_HOLE_REQ() {
            msgId = "CHANGE_HOLE_REQ";
            course9_name = "";
            hole9_no = "-1";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("course9_name", course9_name);
            ret.put("hole9_no", hole9_no);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            course9_name = json.getString("course9_name");
            hole9_no = json.getString("hole9_no");
        }
    }
   
    
    /*====================
	 *
	 * *  NEW_MAP_REQ
	 *        
	 ====================*/
    public final static class NEW_MAP_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A tag-only request: no payload is written or read.
    	 */
    	public String msgId = "";

        public NEW_MAP_REQ() {
            msgId = "NEW_MAP_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    
    
   /*====================
	 *
	 * *  TARGET_DISTANCE_REQ/RSP
	 *        
	 ====================*/
    public final static class TARGET_DISTANCE_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A tag-only request whose reply shape is TARGET_DISTANCE_RSP below.
    	 */
    	public String msgId = "";

        public TARGET_DISTANCE_REQ() {
            msgId = "TARGET_DISTANCE_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
   
    public final static class TARGET_DISTANCE_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	/**
    	 * Several fields start non-empty: course9_name, the three green distances at "0",
    	 * distance_unit at "Yard" and total_score at "-99". The constructor sets only msgId, so
    	 * these initializers alone are the defaults.
    	 */
    	public String course9_name = "Course ...";
    	public String half_finished = ""; //"Y" or "N"
    	
    	public String hole9_no = "";
    	public String hole18_no = "";
    	public String par = "";
    	public String to_green_center = "0";
    	public String to_green_fore = "0";
    	public String to_green_back = "0";
    	public String distance_unit = "Yard";
    	public String total_score = "-99";
    	
    	public String msg = "";
    	
    	/**
    	 * green_deg and msg start empty and go out as "" unless filled.
    	 */
    	public String green_deg = "";
    	

        public TARGET_DISTANCE_RSP() {
            msgId = "TARGET_DISTANCE_RSP";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            // Keys are written in a different order from the fields (back before fore), which has
            // no effect because JSONObject keys carry no order.
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("course9_name", course9_name);
            ret.put("half_finished", half_finished);
            ret.put("hole9_no", hole9_no);
            ret.put("hole18_no", hole18_no);
            ret.put("par", par);
            ret.put("to_green_center", to_green_center);
            ret.put("to_green_back", to_green_back);
            ret.put("to_green_fore", to_green_fore);
            ret.put("distance_unit", distance_unit);
            ret.put("total_score", total_score);
            ret.put("msg", msg);
            ret.put("green_deg", green_deg);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // All thirteen keys must be present. A missing one throws, leaving the fields read
            // before it updated and the rest at their old values.
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            course9_name = json.getString("course9_name");
            half_finished = json.getString("half_finished");
            
            hole9_no = json.getString("hole9_no");
            hole18_no = json.getString("hole18_no");
            par = json.getString("par");
            to_green_center = json.getString("to_green_center");
            to_green_back = json.getString("to_green_back");
            to_green_fore = json.getString("to_green_fore");
            total_score = json.getString("total_score");
            distance_unit = json.getString("distance_unit");
            
            msg = json.getString("msg");
            green_deg = json.getString("green_deg");
        }
    }
    /*====================
	 *
	 * *  GET_OPTIONS_REQ/RSP
	 *  
	 ====================*/
    
    public final static class GET_OPTIONS_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A tag-only request answered by GET_OPTIONS_RSP.
    	 */
    	public String msgId = "";

        public GET_OPTIONS_REQ() {
            msgId = "GET_OPTIONS_REQ";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
        }
    }
    
    public final static class GET_OPTIONS_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	/**
    	 * "Yard" and "Left" are set both here and in the constructor, so an unfilled response
    	 * reports them.
    	 */
    	public String distance_unit = "Yard";
        public String selected_green = "Left";

        public GET_OPTIONS_RSP() {
            msgId = "GET_OPTIONS_RSP";
            distance_unit = "Yard";
            selected_green = "Left";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("distance_unit", distance_unit);
            ret.put("selected_green", selected_green);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Reads the same two keys as SET_OPTIONS_REQ, so the fields of one map directly onto
            // the other.
            msgId = json.getString("msgId");
            distance_unit = json.getString("distance_unit");
            selected_green = json.getString("selected_green");
            
        }
    }
    /*====================
	 *
	 * *  SET_OPTIONS_REQ
	 *  
	 ====================*/
    public final static class SET_OPTIONS_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	public String distance_unit = "Yard";
        public String selected_green = "Left";

        /**
         * Starts from the same defaults as GET_OPTIONS_RSP; assign both fields before toJSON to
         * send other values.
         */
        public SET_OPTIONS_REQ() {
            msgId = "SET_OPTIONS_REQ";
            distance_unit = "Yard";
            selected_green = "Left";
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("distance_unit", distance_unit);
            ret.put("selected_green", selected_green);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            distance_unit = json.getString("distance_unit");
            selected_green = json.getString("selected_green");
        }
    }
    
    /*====================
	 *
	 * *  ACCESS_REQ/RSP
	 *  
	 ====================*/
    public final static class ACCESS_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	public String mAccessId = "";
    	

        /**
         * The constructor fills mAccessId with a fixed literal, so every new request carries the
         * same id unless it is reassigned.
         */
        public ACCESS_REQ() {
            msgId = "ACCESS_REQ";
            mAccessId = "IAMGEAR";
            
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("mAccessId", mAccessId);
          
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Key names keep the m prefix (mAccessId), so the peer must use exactly that spelling.
            msgId = json.getString("msgId");
            mAccessId = json.getString("mAccessId");
        }
    }
    
    
    
    public final static class ACCESS_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	public String mAccessResult = "";
    	

        /**
         * mAccessResult is "N" until fromJSON replaces it, so getResult on an unparsed response
         * returns "N".
         */
        public ACCESS_RSP() {
            msgId = "ACCESS_RSP";
            mAccessResult = "N";
            
        }
        
        /**
         * Returns the stored string unchanged; no check of its value is done here.
         */
        public String getResult() {
        	return mAccessResult;
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("mAccessResult", mAccessResult);
          
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            mAccessResult = json.getString("mAccessResult");
        }
    }
    
    
    /*====================
	 *
	 * *  POPUP_MESSAGE_RSP
	 *  
	 ====================*/
    
    public final static class POPUP_MESSAGE_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	/**
    	 * error_level defaults to "ERROR" through its initializer only; unlike most defaults here,
    	 * the constructor does not set it again.
    	 */
    	public String error_level = "ERROR";
    	public String message = "";
    	

        public POPUP_MESSAGE_RSP() {
            msgId = "POPUP_MESSAGE_RSP";
        }
        
    
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("error_level", error_level);
            ret.put("message", message);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Requires both error_level and message; an empty message is accepted and parses as
            // "".
            msgId = json.getString("msgId");
            error_level = json.getString("error_level");
            message = json.getString("message");
            
           
        }
    }
    
    /*====================
	 *
	 * *  WATCH_SCREEN_STATE_REQ
	 *  
	 ====================*/
    
    public final static class WATCH_SCREEN_STATE_REQ  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
    	/**
    	 * mState starts as "ON" and the constructor sets it again, so sending another state
    	 * requires assigning it before toJSON.
    	 */
    	public String mState = "ON";
    	

        public WATCH_SCREEN_STATE_REQ() {
            msgId = "WATCH_SCREEN_STATE_REQ";
            mState = "ON";
        }
        
    
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("mState", mState);
            
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            mState = json.getString("mState");
        }
    }
    
    
    /*====================
	 *
	 * *  FOUND_NEW_COURSE9_RSP
	 *  
	 ====================*/
    
    public final static class FOUND_NEW_COURSE9_RSP  implements GolfProfileModel.JsonSerializable{
    	
    	/**
    	 * A response with no payload; its JSON holds only msgId.
    	 */
    	public String msgId = "";
    	

        public FOUND_NEW_COURSE9_RSP() {
            msgId = "FOUND_NEW_COURSE9_RSP";
            
        }
        
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            msgId = json.getString("msgId");
            
            
           
        }
    }
    
    	public final static class ElevationModelJson  implements GolfProfileModel.JsonSerializable{
    	
    	public int elevation;
    	
    	public int lat;
    	public int lon;

        public ElevationModelJson() {
            
            
        }
        
    
    	
        @Override
        public Object toJSON() throws JSONException {
            
            return null;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
           
            JSONObject json = (JSONObject)jsonObj;
           
            // getInt accepts a JSON number or a numeric string and throws JSONException for
            // anything else, such as a missing elevation key.
            elevation = json.getInt("elevation");
          
            
        }
    }
    	
    	 public final static class ELEVATION_RSP  implements GolfProfileModel.JsonSerializable{
    		 
    		 /**
    		  * Package-private and held as a string, unlike the int in ElevationModelJson; this
    		  * class keeps no msgId field.
    		  */
    		 String elevation = "";
    		 
    		 
         
    	    	
             @Override
             public Object toJSON() throws JSONException {
                
                 return null;
             }

             @Override
             public void fromJSON(Object jsonObj) throws JSONException {
                 JSONObject json = (JSONObject)jsonObj;
               
                // Reads elevation with getString and ignores any msgId the input carries.
                elevation = json.getString("elevation");
               
             }
         
        	/**
        	 * Builds the outgoing message from str rather than from the elevation field, so a
        	 * value read by fromJSON is sent only if passed back in. For example,
        	 * ElevationToJSON("12") yields msgId ELEVATION_RSP with elevation "12".
        	 */
        	public Object ElevationToJSON(String str) throws JSONException {
                JSONObject ret = new JSONObject();
                String msgId = "ELEVATION_RSP";
                 ret.put("msgId", msgId);
                 ret.put("elevation", str);
                 
                 return ret;
             }
        }
    	 
    	 public final static class ELEVATION_REQ  implements GolfProfileModel.JsonSerializable{
        		
        	 /**
        	  * A tag-only request: only msgId travels.
        	  */
        	 public String msgId = "";
   	    	

   	        public ELEVATION_REQ() {
   	            msgId = "ELEVATION_REQ";
   	            
   	        }
   	        
   	    
   	    	
   	        @Override
   	        public Object toJSON() throws JSONException {
   	            JSONObject ret = new JSONObject();
   	            ret.put("msgId", msgId);
   	
   	            return ret;
   	        }

   	        @Override
   	        public void fromJSON(Object jsonObj) throws JSONException {
   	            JSONObject json = (JSONObject)jsonObj;
   	            msgId = json.getString("msgId");
   	
   	        }
        }
        
        
        /*====================
      	 *
      	 * *  SKIP_CURRENT_HOLE_REQ/RSP
      	 *  
      	 ====================*/
         
         public final static class SKIP_CURRENT_HOLE_REQ  implements GolfProfileModel.JsonSerializable{
         	
         	
         	public String msgId = "";
         	
         	/**
         	 * Both hole numbers start empty and the constructor leaves them so; they must be
         	 * assigned before toJSON, or the request sends "" for each.
         	 */
         	public String mCurrent_hole9_no = "";
         	public String mNew_hole9_no = "";
             	
        

             public SKIP_CURRENT_HOLE_REQ() {
                 msgId = "SKIP_CURRENT_HOLE_REQ";
                
                 
                 
             }
             
         
         	
             @Override
             public Object toJSON() throws JSONException {
                 JSONObject ret = new JSONObject();
                 ret.put("msgId", msgId);
                 ret.put("mCurrent_hole9_no", mCurrent_hole9_no);
                 ret.put("mNew_hole9_no", mNew_hole9_no);
                 
                 return ret;
             }

             @Override
             public void fromJSON(Object jsonObj) throws JSONException {
                 JSONObject json = (JSONObject)jsonObj;
                 msgId = json.getString("msgId");
                 
                 // Both keys are required and keep their m prefix on the wire.
                 mCurrent_hole9_no = json.getString("mCurrent_hole9_no");
                 mNew_hole9_no = json.getString("mNew_hole9_no");
                 
             }
         }
         
         public final static class SKIP_CURRENT_HOLE_RSP  implements GolfProfileModel.JsonSerializable{
          	
          	
          	public String msgId = "";
          	
          	public String mCurrent_hole9_no = "";
          	public String mNew_hole9_no = "";
          	/**
          	 * mSkip_current_hole defaults to "N", while the two hole fields default to empty.
          	 */
          	public String mSkip_current_hole = "N";
          	
         	

              public SKIP_CURRENT_HOLE_RSP() {
                  msgId = "SKIP_CURRENT_HOLE_RSP";
                 
                  
                  
              }
              
          
          	
              @Override
              public Object toJSON() throws JSONException {
                  JSONObject ret = new JSONObject();
                  ret.put("msgId", msgId);
                  ret.put("mCurrent_hole9_no", mCurrent_hole9_no);
                  ret.put("mNew_hole9_no", mNew_hole9_no);
                  ret.put("mSkip_current_hole", mSkip_current_hole);
                  
                  
                  return ret;
              }

              @Override
              public void fromJSON(Object jsonObj) throws JSONException {
                  JSONObject json = (JSONObject)jsonObj;
                  msgId = json.getString("msgId");
                  
                  mCurrent_hole9_no = json.getString("mCurrent_hole9_no");
                  mNew_hole9_no = json.getString("mNew_hole9_no");
                  // All four keys are required. A reply without mSkip_current_hole throws only
                  // after the two hole numbers are already stored.
                  mSkip_current_hole = json.getString("mSkip_current_hole");
                  
              }
          }
        
          /*====================
           	 *
           	 * *  COUNTABLE_STROKES_REQ
           	 *  
           	 ====================*/
            
         public final static class COUNTABLE_STROKES_REQ  implements GolfProfileModel.JsonSerializable{
          	
          	
          	public String msgId = "";
          	
          	/**
          	 * hole9_no and holeUID start empty and the constructor leaves them so. holeUID is
          	 * camel case while hole9_no uses an underscore, and each is written and read under its
          	 * own spelling.
          	 */
          	public String hole9_no = "";
          	public String holeUID = "";
             	
        

              public COUNTABLE_STROKES_REQ() {
                  msgId = "COUNTABLE_STROKES_REQ";
                 
                  
                  
              }
              
          
          	
              @Override
              public Object toJSON() throws JSONException {
                  JSONObject ret = new JSONObject();
                  ret.put("msgId", msgId);
                  ret.put("hole9_no", hole9_no);
                  ret.put("holeUID", holeUID);
                  
                  return ret;
              }

              @Override
              public void fromJSON(Object jsonObj) throws JSONException {
                  JSONObject json = (JSONObject)jsonObj;
                  msgId = json.getString("msgId");
                  
                  hole9_no = json.getString("hole9_no");
                  holeUID = json.getString("holeUID");
                  
              }
          }
    }
    
/*====================
	 *
	 * *  HEART_BEAT 
	 *
	 ====================*/

    public final static class HEART_BEAT  implements GolfProfileModel.JsonSerializable{
    	
    	public String msgId = "";
        /**
         * who has no default and is sent as "" unless set; message starts as a fixed greeting.
         */
        public String who = "";
        public String timestamp = ""; //시간
        public String message = "I am Alive";
        
        public HEART_BEAT() {
            msgId = "HEART_BEAT";
            message = "I am Alive";
            // The time is taken once, at construction, as 24-hour time in the default time zone
            // with no date; e.g. an object built at 2:05:09 PM holds "14:05:09". Reusing the
            // object later still sends that time.
            timestamp = new  SimpleDateFormat("HH:mm:ss").format(new Date (System.currentTimeMillis()));     
        }
    	
        @Override
        public Object toJSON() throws JSONException {
            JSONObject ret = new JSONObject();
            ret.put("msgId", msgId);
            ret.put("who", who);
            ret.put("message", message);
            ret.put("timestamp", timestamp);
            return ret;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Replaces the constructor's timestamp with the sender's string, so after parsing it
            // reflects when the peer built its heartbeat, not when this one arrived.
            msgId = json.getString("msgId");
            who = json.getString("who");
            message = json.getString("message");
            timestamp = json.getString("timestamp");
        }
    }
          
}
