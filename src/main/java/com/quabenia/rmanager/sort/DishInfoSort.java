/*
 * Sorts a list of DishInfo in place with one of two comparators, chosen by which method is called.
 * Sorting by code uses compareTo on the codes, so "10" comes before "9".
 */
package com.quabenia.rmanager.sort;

import com.quabenia.rmanager.bean.DishInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DishInfoSort {
	Comparator<DishInfo> dishComparatorByCode = new Comparator<DishInfo>() {		 
        @Override
        public int compare(DishInfo lhs, DishInfo rhs) {
        	System.out.println("lhs.getCode().compareTo(rhs.getCode()):"+lhs.getCode().compareTo(rhs.getCode()));
            return lhs.getCode().compareTo(rhs.getCode());
        }
    };
    
    
	/**
	 * Answers -1 for every pair without reading either dish, so the final order comes from the
	 * order in which the sort compares pairs, not from any dish field.
	 */
	Comparator<DishInfo> dishComparatorAlwaysLess = new Comparator<DishInfo>() {		 
        @Override
        public int compare(DishInfo lhs, DishInfo rhs) {
            return -1;
        }
    };  	
   
	//分别进行调用
    public void sortByCode(ArrayList<DishInfo> list){        
        Collections.sort(list,dishComparatorByCode);
        
    }
    
    public void sortByAlwaysLess(ArrayList<DishInfo> list){
        Collections.sort(list,dishComparatorAlwaysLess);    	
    }    
}
