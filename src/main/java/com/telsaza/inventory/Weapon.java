package com.telsaza.inventory;

public final class Weapon implements Describable
{
	public String name;
	
	public int power, quality, condition;
	
	public String tag;
	
	public Weapon(String _name, int _power, int _quality, int _condition, String _tag)
	{
		this.name = _name;
		this.power = _power;
		this.quality = _quality;
		this.condition = _condition;
		this.tag = _tag;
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
