/*
 * Holds one stored round as public fields, read by the adapter for display and by the activity as
 * task arguments. deleteFlag is the only field changed after loading; it controls the row's delete
 * button.
 */
package com.lanvazo.roundlist;

public class RoundListContainer {

    public long round_seq;

    public String userid;
    public String username;

    public int firstCoursekey;
    public String firstCourseName;

    public int secondCourseKey;
    public String secondCourseName;

    public String clubName;

    public String playDate;

    /**
     * The activity passes it on as the start_hole18_no extra.
     */
    public int currentHole18_no;

    public int club_seq;
    public int isFinished;
    
    /**
     * Set on every row by the activity's edit button.
     */
    public boolean deleteFlag;

    /**
     * A signed value; the adapter puts "+" before zero and positive values.
     */
    public int score;
    public int puttingCount;

    /**
     * The map strings start empty rather than null when the no-argument constructor is used.
     */
    public String default_map = "";
    public String status_map = "";
    public String creator = "";
    
    public RoundListContainer()
    {
        
    }
    
    /**
     * creator is not a parameter, so it keeps its default empty string here.
     */
    public RoundListContainer(long round_seq, String userid, String username, int firstCoursekey, String firstCourseName,
            int secondCourseKey, String secondCourseName, String clubName, String playDate, int currentHole18_no,
            int club_seq, int isFinished, boolean deleteFlag, int score, int puttingCount,
            String default_map, String status_map)
    {
        super();

        this.round_seq = round_seq;
        this.userid = userid;
        this.username = username;
        this.firstCoursekey = firstCoursekey;
        this.firstCourseName = firstCourseName;
        this.secondCourseKey = secondCourseKey;
        this.secondCourseName = secondCourseName;
        this.clubName = clubName;
        this.playDate = playDate;
        this.currentHole18_no = currentHole18_no;
        this.club_seq = club_seq;
        this.isFinished = isFinished;
        this.deleteFlag = deleteFlag;
        this.score = score;
        this.puttingCount = puttingCount;
        this.default_map = default_map;
        this.status_map = status_map;
    }
}
