/*
 * Weapon item whose description prints power unchanged as a percentage and condition divided by 10
 * with integer division. Power 40 with condition 999 shows 40% and 99%.
 */
package com.telsaza.inventory;

public final class Weapon implements Describable
{
	public String name;
	
	public int power, quality, condition;
	
	public String imagePath;
	
	public Weapon(String _name, int _power, int _quality, int _condition, String _imagePath)
	{
		this.name = _name;
		this.power = _power;
		this.quality = _quality;
		this.condition = _condition;
		this.imagePath = _imagePath;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String getDescription()
	{
		return "мощность: " + this.power + "%\r\n" +
				"состояние: " + (this.condition / 10) + "%";
	}
}
