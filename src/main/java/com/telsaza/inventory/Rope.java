package com.telsaza.inventory;

public final class Rope implements Describable
{
	public String name;

	public int weight, width, length;

	public String note;
	
	public Rope(String _name, int _weight, int _width, int _length, String _note)
	{
		this.name = _name;
		this.weight = _weight;
		this.width = _width;
		this.length = _length;
		this.note = _note;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String getDescription()
	{
		return "вес: " + this.weight + "кг.\r\n" +
				"длинна: " + this.length + "м.";
	}
}
