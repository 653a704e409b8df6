package com.telsaza.inventory;

public final class Supply implements Describable
{
	public String name;

	public int grade, count;

	public String info;

	public Supply(String _name, int _grade, int _count, String _info)
	{
		this.name = _name;
		this.grade = _grade;
		this.count = _count;
		this.info = _info;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}

	@Override
	public final String getDescription()
	{
		return "количество: " + this.count + "шт.";
	}
}
