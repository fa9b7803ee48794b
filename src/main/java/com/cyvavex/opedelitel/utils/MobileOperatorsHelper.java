/*
 * Builds an in-memory table of countries, each with a dialing code and named mobile operators that
 * hold lists of numeric prefixes. The constructor fills the table once, and getCountries returns
 * the list itself, so changes a caller makes are seen by every later reader of this instance.
 */
package com.cyvavex.opedelitel.utils;

import java.util.ArrayList;
import java.util.List;

public class MobileOperatorsHelper {


	/**
	 * Inner non-static class, so instances exist only through an outer MobileOperatorsHelper, as
	 * when Country.addOperator creates them.
	 */
	public class OperatorsMobile{
		private String name;
		private Integer[] codes;

		public OperatorsMobile(String name, Integer[] codes) {

			this.name=name;
			// The array is stored by reference, not copied, so later changes to it by the caller
			// show here.
			this.codes=codes;
		}

		public Integer[] getCodes() {
			return codes;
		}

		public void setCodes(Integer[] codes) {
			this.codes = codes;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}


	}
	// Страна
	public class Country{
		// Код страны
		private String code;
		// Название страны
		private String name;
		// Операторы страны
		private List<OperatorsMobile> operatorCodes = new ArrayList<OperatorsMobile>();

		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void addOperator(String name, Integer[] codes){
			// Appends in call order and does not check for duplicate operator names.
			OperatorsMobile operatorsMobile = new OperatorsMobile(name, codes);
			operatorCodes.add(operatorsMobile);
		}
		// Список операторов
		public List<OperatorsMobile> getOperatorCodes() {
			return operatorCodes;
		}


	}

	private List<Country> countries = new ArrayList<Country>();

	public List<Country> getCountries() {
		return countries;
	}


	public MobileOperatorsHelper ()
	{
		// Country is also an inner class, so the table is built here, where an outer instance
		// exists. Country codes are text with a leading plus, while operator prefixes are plain
		// integers.
		Country afghanistan = new Country();
		afghanistan.setCode("+93");
		afghanistan.setName("Afghanistan");
		afghanistan.addOperator("Afghan Wireless Communication Corporation", new Integer[]{701,702,703,704,705,706,707,708});
		afghanistan.addOperator("TDCA", new Integer[]{79});
		countries.add(afghanistan);

		Country albania = new Country();
		albania.setCode("+355");
		albania.setName("Albania");
		albania.addOperator("Vodafone", new Integer[]{69});
		countries.add(albania);

		Country algeria = new Country();
		algeria.setCode("+213");
		algeria.setName("Algeria");
		algeria.addOperator("DJEZZY", new Integer[]{70,71,72,73,74,75,76,77,78,79,90,91});
		countries.add(algeria);

	}
}
