/*
 * Wraps an array of HalalBarometerModel; the getter returns the stored array itself, so changes to
 * its elements show through.
 */
package com.lordato.model;

public class TranslationsListModel
{
	private HalalBarometerModel[] Barometer;

	public HalalBarometerModel[] getBarometer ()
	{
		return Barometer;
	}

	public void setBarometer (HalalBarometerModel[] Barometer)
	{
		this.Barometer = Barometer;
	}

}
