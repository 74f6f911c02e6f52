package app.models;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so instances serialize without extra work.
 */
public class PlayerState implements Serializable {
	public String tenbaihat = new String();
	/**
	 * A fresh state counts as playing.
	 */
	public boolean isPlaying = true;
	public int curVolumn;
	/**
	 * modPhatlai=2 là repeat one
	 */
	public int modPhatlai = 1;
	/**
	 * Seconds: GlobalVariable decrements it once per 1000 ms tick.
	 */
	public int countdownTimeleft = 0;
	public boolean isCountdown = false;
	/**
	 * currentTime and totalTime stay null until set, unlike tenbaihat, which starts empty.
	 */
	public String currentTime;
	public String totalTime;

	/**
	 * @return the tenbaihat
	 */
	public String getTenbaihat() {
		return tenbaihat;
	}

	/**
	 * @param tenbaihat
	 *            the tenbaihat to set
	 */
	public void setTenbaihat(String tenbaihat) {
		this.tenbaihat = tenbaihat;
	}

	/**
	 * @return the isPlaying
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * @param isPlaying
	 *            the isPlaying to set
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public int getCurVolumn() {
		return curVolumn;
	}

	public void setCurVolumn(int curVolum) {
		this.curVolumn = curVolum;
	}

	/**
	 * @return the modPhatlai
	 */
	public int getModPhatlai() {
		return modPhatlai;
	}

	/**
	 * @param modPhatlai
	 *            the modPhatlai to set
	 */
	public void setModPhatlai(int modPhatlai) {
		this.modPhatlai = modPhatlai;
	}

	/**
	 * @return the currentTime
	 */
	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * @param currentTime
	 *            the currentTime to set
	 */
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * @return the totalTime
	 */
	public String getTotalTime() {
		return totalTime;
	}

	/**
	 * @param totalTime
	 *            the totalTime to set
	 */
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

}
