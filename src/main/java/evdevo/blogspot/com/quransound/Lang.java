/*
 * Holds one mutable language string, empty at first, behind a plain getter and setter that do no
 * checks on the value.
 */
package evdevo.blogspot.com.quransound;

public class Lang{
  
  private String CurrentLanguage;
  
  public Lang() { 
    CurrentLanguage = "";
  }
  
  public String getCurrentLanguage() { 
    return CurrentLanguage; 
  } 
  
  public void setCurrentLanguage(String language) { 
    CurrentLanguage = language; 
  }  
  
}
