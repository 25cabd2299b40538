/*
 * Holds timing settings: a banner flag, a reset timeout, and count/time pairs for the tutorial and
 * sign-up, each pair grouped in an inner class. Every value except the flag is a string, so
 * numeric use needs parsing first.
 */
package com.lordato.model;

public class DurationTriggers {
	private boolean  DiscoverShowBanner = false;
	/**
	 * Defaults to "160" as text and keeps that value until setResetTimeoutSeconds replaces it.
	 */
	private String  ResetTimeoutSeconds="160";
	private Tutorial Tutorial;
	private SignUp SignUp;

	public boolean isDiscoverShowBanner() {
		return DiscoverShowBanner;
	}

	public void setDiscoverShowBanner(boolean discoverShowBanner) {
		DiscoverShowBanner = discoverShowBanner;
	}

	public void setResetTimeoutSeconds(String resetTimeoutSeconds) {
		ResetTimeoutSeconds = resetTimeoutSeconds;
	}


	public String getResetTimeoutSeconds() {
	    return ResetTimeoutSeconds;
	}

	public Tutorial getTutorial() {
	    return Tutorial;
	}

	public void setTutorial(Tutorial Tutorial) {
	    this.Tutorial = Tutorial;
	}

	public SignUp getSignUp() {
	    return SignUp;
	}

	public void setSignUp(SignUp signUp) {
		SignUp = signUp;
	}

	
	/**
	 * An inner, non-static class, so an instance needs an enclosing DurationTriggers, as in
	 * triggers.new SignUp().
	 */
	public class SignUp
	{
		private String Count;
		
		private String Time;

		public String getCount() {
		    return Count;
		}

		public void setCount(String Count) {
		    this.Count = Count;
		}

		public String getTime() {
		    return Time;
		}

		public void setTime(String Time) {
		    this.Time = Time;
		}

		@Override
		    public String toString()
		    {
		        return "ClassPojo [Count = "+Count+", Time = "+Time+"]";
		    }
	}
	
	/**
	 * Same shape as SignUp and also inner and non-static; the field of this type shares the name
	 * Tutorial.
	 */
	public class Tutorial
	{
		    private String Count;
		   
		    private String Time;

		    public String getCount() {
		    	return Count;
		    }
		
		    public void setCount(String count) {
		    	Count = count;
		    }

		    public String getTime() {
		    	return Time;
		    }
		
		    public void setTime(String time) {
		    	Time = time;
		    }

		    @Override
		    public String toString()
		    {
		    	return "ClassPojo [Count = "+Count+", Time = "+Time+"]";
		    }
	}

}
