/*
 * Serializable vote state: ids, source, title and selection fields start as empty strings,
 * alongside status, a joined flag, participant counts and an options list that starts empty.
 */
package org.velreren.basecore.card.model;

import java.util.ArrayList;
import java.util.List;

public class VoteInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public static final String PK_TYPE = "11";
	public String mVoteId = "";
	public String mVcId = "";

   public String mSource = "";

   public String mVoteTitle = "";

   public int mStatus;

   public String selectOid = "";
   public String blockId = "";

   public boolean mIsJoined;
   public long mShowJoinUsersCount;

   /**
    * Options are untyped Object entries, so readers must cast them.
    */
   public List<Object> mOptionses = new ArrayList<Object>();

   public long showJoinTimes;

}
