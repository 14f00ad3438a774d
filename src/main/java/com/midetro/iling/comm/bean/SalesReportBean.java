/*
 * Carries a sales report: an int total, two double sums and a LinkedList of ReportDetail rows,
 * each row holding its own numeric totals and descriptive strings. Nothing here computes or checks
 * values, so sumfh and sumth are not derived from the rows and stay 0.0 until set, while data
 * stays null until set.
 */
package com.midetro.iling.comm.bean;

import java.util.LinkedList;

public class SalesReportBean {
	private int total;
	private double sumfh;
	private double sumth;
	private LinkedList<ReportDetail> data;
	
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public double getSumfh() {
		return sumfh;
	}
	public void setSumfh(double sumfh) {
		this.sumfh = sumfh;
	}
	public double getSumth() {
		return sumth;
	}
	public void setSumth(double sumth) {
		this.sumth = sumth;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by this bean.
	 */
	public LinkedList<ReportDetail> getData() {
		return data;
	}
	public void setData(LinkedList<ReportDetail> data) {
		this.data = data;
	}
	
	/**
	 * ReportDetail is a non-static inner class, so every row needs an enclosing SalesReportBean,
	 * created as report.new ReportDetail(), and keeps a reference to it.
	 */
	public class ReportDetail{
		
		private int id;
		private double kcTotal;
		private double thTotal;
		private double fhTotal;
		private double fhSum;
		private double thSum;
		/**
		 * thl is the one text value among the numeric totals and is not computed from thTotal or
		 * fhTotal here.
		 */
		private String thl;
		private String ckname;
		private String name;
		private String itemCode;
		private String des1;
		
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public double getKcTotal() {
			return kcTotal;
		}
		public void setKcTotal(double kcTotal) {
			this.kcTotal = kcTotal;
		}
		public String getDes1() {
			return des1;
		}
		public void setDes1(String des1) {
			this.des1 = des1;
		}
		public String getThl() {
			return thl;
		}
		public void setThl(String thl) {
			this.thl = thl;
		}
		public String getCkname() {
			return ckname;
		}
		public void setCkname(String ckname) {
			this.ckname = ckname;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public double getThTotal() {
			return thTotal;
		}
		public void setThTotal(double thTotal) {
			this.thTotal = thTotal;
		}
		public double getFhTotal() {
			return fhTotal;
		}
		public void setFhTotal(double fhTotal) {
			this.fhTotal = fhTotal;
		}
		public double getFhSum() {
			return fhSum;
		}
		public void setFhSum(double fhSum) {
			this.fhSum = fhSum;
		}
		public double getThSum() {
			return thSum;
		}
		public void setThSum(double thSum) {
			this.thSum = thSum;
		}
		public String getItemCode() {
			return itemCode;
		}
		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}
		
		
	}
		
}
