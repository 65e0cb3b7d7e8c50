/*
 * Collects the food entries of one calendar day, with the date truncated to its start. It keeps
 * running per-FoodType sums of portions and calories in arrays indexed by enum ordinal.
 * addFoodEntry and removeFoodEntry update the list and those sums together, and the totals,
 * percentages and grade are derived from the sums. Per-slot calories are instead recomputed by
 * scanning the list. The calorie budget, the water goal and one picture URI per TimeSlot are
 * stored alongside.
 */
package com.lorbebex.calorific;

import android.util.Log;

import com.lorbebex.common.sql.SqlDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a calendar day's worth of food, in normalized and contextualized
 * form, suitable for display in the app
 */
public class FoodDay implements IFoodEntryCollection
{
    private Calendar date;
    private ArrayList<FoodEntry> entries;

    /**
     * Indexed by FoodType.ordinal(). These sums stay consistent with entries only while every
     * change goes through addFoodEntry and removeFoodEntry.
     */
    private float[] quantitiesByFoodType = new float[FoodType.values().length];
    private int[] caloriesByFoodType = new int[FoodType.values().length];
    
    private int calorieBudget;
    private int waterGoal;

    private Map<TimeSlot, String> picturesByTimeSlot;
    
    public FoodDay(Calendar date, int calorieBudget, int waterGoal)
    {
        this.date = SqlDateUtils.getBeginningOfDay(date);
        
        this.calorieBudget = calorieBudget;
        this.waterGoal = waterGoal;

        entries = new ArrayList<FoodEntry>();
        
        picturesByTimeSlot = new HashMap<TimeSlot,String>();
    }

    public Calendar getDate()
    {
        return date;
    }

    public List<FoodEntry> getFoodEntries()
    {
        // A read-only view, so callers cannot add or remove entries without the per-type sums
        // being updated.
        return Collections.unmodifiableList(entries);
    }
    
    public void addFoodEntry(FoodEntry entry)
    {
        entries.add(entry);

        quantitiesByFoodType[entry.foodType.ordinal()] += entry.getPortions();
        caloriesByFoodType[entry.foodType.ordinal()] += entry.getCalories();
    }

    /**
     * Only the first entry with a matching rowId is removed and subtracted from the sums; an
     * unknown rowId changes nothing.
     */
    public void removeFoodEntry(long rowId)
    {
        Iterator<FoodEntry> iter = entries.iterator();
        
        while (iter.hasNext())
        {
            FoodEntry entry = iter.next();
            
            if (entry.rowId == rowId)
            {
                quantitiesByFoodType[entry.foodType.ordinal()] -= entry.getPortions();
                caloriesByFoodType[entry.foodType.ordinal()] -= entry.getCalories();
                
                iter.remove();
                break;
            }
        }
    }
    
    public float getQuantityForFoodType(FoodType type)
    {
        return quantitiesByFoodType[type.ordinal()];
    }

    public int getCaloriesForFoodType(FoodType type)
    {
        return caloriesByFoodType[type.ordinal()];
    }

    /**
     * Sums every entry in the slot whatever its FoodType, whereas getTotalCalories counts only
     * FoodType.REAL_FOOD.
     */
    public int getCaloriesForTimeSlot(TimeSlot slot)
    {
        int result = 0;

        for (FoodEntry entry : entries)
        {
            if (entry.timeSlot == slot)
            {
                result += entry.getCalories();
            }
        }

        return result;
    }

    public int getTotalCalories()
    {
        int total = 0;

        for (FoodType type : FoodType.REAL_FOOD)
        {
            total += getCaloriesForFoodType(type);
        }

        return total;
    }

    public int getCaloriePercentageOfFoodType(FoodType type)
    {
        int total = getTotalCalories();
        // Integer division truncates: 333 of 1000 calories gives 33300 / 1000 = 33, so the
        // percentages of all types need not add up to 100. A zero total gives 0.
        int percent = (total == 0) ? 0 : (caloriesByFoodType[type.ordinal()] * 100) / total;
        return percent;
    }

    @Override
    public int getPercentageOfFoodType(FoodType type)
    {
        int percent;
        float total = getTotalQuantity();
        
        // Totals at or below 0.005 portions count as empty, which also covers the tiny float
        // remainder that subtractions in removeFoodEntry can leave. Otherwise 1.5 of 4.0 portions
        // gives (int) 37.5 = 37.
        if (total <= 0.005f && type == FoodType.RED) {
            //deal with potential divide by zero
            //just steer red by default
            percent = 100;
        }
        else if (total <= 0.005f) {
            percent = 0;
        }
        else {
            percent = (int) ((quantitiesByFoodType[type.ordinal()] * 100) / total);
        }
        
        return percent;
    }
    
    public float getTotalQuantity()
    {
        float total = 0;
        
        for (FoodType type : FoodType.REAL_FOOD)
        {
            total += getQuantityForFoodType(type);
        }
        
        return total;
    }
    
    public void debugLog()
    {
        Log.i("FoodDay", "Entries in day: " + entries.size());
        
        for (FoodEntry entry : entries)
        {
            Log.i("FoodDay", "    " + FoodEntryDebugFormatter.asString(entry));
        }
    }

    public boolean isEmpty()
    {
        // Compares the REAL_FOOD portion total with exactly zero, without the 0.005 tolerance used
        // by getPercentageOfFoodType.
        return (getTotalQuantity() == 0);
    }

    public int getCalorieBudget()
    {
        return calorieBudget;
    }
    
    public int getWaterGoal()
    {
        return waterGoal;
    }
    
    public void setCalorieBudget(int calorieBudget)
    {
        this.calorieBudget = calorieBudget;
    }
    
    public void setWaterGoal(int waterGoal)
    {
        this.waterGoal = waterGoal;
    }
    
    @Override
    public float getGrade()
    {
        return FoodGrader.getGrade(this);
    }

    public void clearAllPictures() {
        picturesByTimeSlot.clear();
    }

    public void addPictureUri(TimeSlot timeSlot, String pictureUri) {
        // A later picture for the same slot replaces the earlier one, and getPictureUriForTimeSlot
        // returns null for a slot that has none.
        picturesByTimeSlot.put(timeSlot, pictureUri);
        
    }

    public String getPictureUriForTimeSlot(TimeSlot timeSlot) {
        return picturesByTimeSlot.get(timeSlot);
    }
    
}
