package fm.websync.chat;

import fm.Serializable;

import java.util.HashMap;

/*
* A chat user.
*/
public class ChatUser extends Serializable {
  private HashMap boundRecords;
  private String userId;
  private String userNickname;
  
  /*
  * The data bound to the remote client.
  */
  public HashMap getBoundRecords() {
    return this.boundRecords;
  }

  /*
  * The user ID (unique).
  */
  public String getUserId() {
    return this.userId;
  }

  /*
  * The user nickname.
  */
  public String getUserNickname() {
    return this.userNickname;
  }

  /*
  * The data bound to the remote client.
  */
  public void setBoundRecords(final HashMap value) {
    // Every setter marks the object dirty before storing the new value, including when the value
    // is null.
    super.setIsDirty(true);
    this.boundRecords = value;
  }

  /*
  * The user ID (unique).
  */
  public void setUserId(final String value) {
    super.setIsDirty(true);
    this.userId = value;
  }

  /*
  * The user nickname.
  */
  public void setUserNickname(final String value) {
    super.setIsDirty(true);
    this.userNickname = value;
  }

  public ChatUser(final String userId, final String userNickname, final HashMap boundRecords) {
    this.setUserId(userId);
    this.setUserNickname(userNickname);
    // Assigned straight to the field, so only the ID and nickname setters flag a newly built user
    // as dirty.
    this.boundRecords = boundRecords;
  }

}
